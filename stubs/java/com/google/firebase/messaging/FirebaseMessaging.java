// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), a Google cloud service that needs Google Play services and Google's servers: it hands out a per-install token through a real Task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * The registration token is a random UUID made once per process (this stand-in has no Context to
 * store it in) and given by every getToken().
 */
public final class FirebaseMessaging {

	private static FirebaseMessaging instance;

	private final String token = UUID.randomUUID().toString();

	private FirebaseMessaging() {
	}

	public static synchronized FirebaseMessaging getInstance() {
		if (instance == null)
			instance = new FirebaseMessaging();
		return instance;
	}

	public Task<String> getToken() {
		return Tasks.forResult(token);
	}
}
