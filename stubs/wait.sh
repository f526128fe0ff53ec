#!/usr/bin/env bash
# Stand-in server helper: waits (at most about 30 s) until the stand-in news server accepts connections on port 443.
for _ in $(seq 1 60); do
	if (exec 3<>/dev/tcp/localhost/443) 2>/dev/null; then exit 0; fi
	sleep 0.5
done
echo "stand-in news server not reachable on port 443" >&2
exit 1
