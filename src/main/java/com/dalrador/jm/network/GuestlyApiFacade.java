/*
 * Runs API calls on new background threads behind one shared instance, returning each result to a
 * listener on the UI thread. Each request Runnable follows the same steps: it checks for a
 * network, shows a cancellable connecting dialog, calls GuestlyApiNetworkMediator synchronously,
 * hides the dialog and posts the result. The listener fields and the dialog are shared, so a
 * second request replaces the listener of one still running. HandleGuestlyRequestEndMessages turns
 * a finished result into a dialog for the user.
 */
package com.dalrador.jm.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.dalrador.jm.R;
import com.dalrador.jm.preferences.PreferencesHandler;
import com.dalrador.jm.util.DebugMode;
import com.dalrador.jm.util.Functions;

public class GuestlyApiFacade {
	
	public interface OnApiRequestEndListener {
	    public void OnApiRequestEnd(GuestlyApiReturnClass result);
	}
	public interface OnMarcationRequestEndListener {
	    public void OnMarcationRequestEnd(GuestlyApiReturnClass result);
	}		
		
	/**
	 * Selects which mediator call ApiRequestClass makes. A value with no case in its switch still
	 * ends the request, with a NO_NET result.
	 */
	public enum API_REQUEST
	{
		DESTAQUES
	}
		
	private static GuestlyApiFacade mInstance;
	static String preferenceInstallCode = "installCode";
	/**
	 * Static, so only the most recently shown connecting dialog is tracked, and hideDialog
	 * dismisses that one whichever request calls it.
	 */
	private static AlertDialog commonDialog;

	private Activity act;	
	private GuestlyApiFacade(Activity _act) {
		act = _act;
	}

	/**
	 * The first call creates the instance; later calls only swap in the given activity. Dialogs
	 * and callbacks, including those of requests already running, then go to the latest activity.
	 */
	public static GuestlyApiFacade getInstance(Activity _act) {
		if (mInstance == null)
			mInstance = new GuestlyApiFacade(_act);
		else
			mInstance.act = _act;

		return mInstance;
	}
	    
	private OnApiRequestEndListener mOnApiRequestEndListener;
	private OnMarcationRequestEndListener mOnMarcationRequestEndListener;
	public static String GetServerFullUrl(Context context, int api_sufix_url_id)
	{
		String BaseServerURL = "https://newspaper.example/";
		String api_sufix_url = context.getResources().getString(api_sufix_url_id);
		return BaseServerURL + api_sufix_url;
	}
	
	public int getInstallCode(){
		return PreferencesHandler.get(act, preferenceInstallCode, -1);
	}

	public void MarcationRequest(OnMarcationRequestEndListener onlrel, int expositor, String nome, String email, String telefone, String data_marcacao, String observacoes)
	{
		MarcationRequestClass mrc = new MarcationRequestClass(onlrel, expositor, nome, email, telefone, data_marcacao, observacoes);
		new Thread(mrc).start();
	}
	
	private class MarcationRequestClass implements Runnable
	{
		int expositor;
		private String nome;
		private String email;
		private String telefone;
		private String data_marcacao;
		private String observacoes;  
		
		public MarcationRequestClass(OnMarcationRequestEndListener onlrel, int expositor, String nome, String email, String telefone, String data_marcacao, String observacoes) {
			this.expositor = expositor; 
			this.nome = nome; 
			this.email = email; 
			this.telefone = telefone; 
			this.data_marcacao = data_marcacao; 
			this.observacoes = observacoes;   
			
			// The listener is stored on the outer facade as soon as the task is built, before its
			// thread starts.
			mOnMarcationRequestEndListener = onlrel;
		}



		@Override
		public void run() {
			AlertDialog.Builder ad = createDialog(act.getString(R.string.MENSAGEM_LIGAR_SERVIDOR), act.getString(R.string.LBL_CONNECTING_PLEASE_WAIT));
			
			// With no network the listener gets a NO_NET result and no dialog is ever shown.
			if(!Functions.isNetworkAvailable(act))
			{
				NotifyListenerMarcationRequestEnd(new GuestlyApiReturnClass(GuestlyApiNetworkMediator.returnGuestlyDefault.NO_NET));
				return;
			}
			
			showDialog(ad);

			GuestlyApiNetworkMediator ganm = new GuestlyApiNetworkMediator(act);
			// Blocks this worker thread until the POST completes while the dialog stays up.
			GuestlyApiReturnClass garc = ganm.pedido_marcacao(String.valueOf(expositor), nome, email, telefone, data_marcacao, observacoes);
			
			hideDialog();
			
			NotifyListenerMarcationRequestEnd(garc);
		}
	}
	
	/**
	 * Runs the listener on the UI thread so it can touch views. The field is read when the post
	 * runs, so the latest listener set is the one called.
	 */
	private void NotifyListenerMarcationRequestEnd(final GuestlyApiReturnClass apireturn)
	{		
		act.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {		        	
		  			if (mOnMarcationRequestEndListener != null)
		     			mOnMarcationRequestEndListener.OnMarcationRequestEnd(apireturn);		        		
		        }
		    });			
	}
	
	public void ApiRequest(OnApiRequestEndListener onApiRequestEndListener, API_REQUEST api)
	{
		ApiRequestClass arc = new ApiRequestClass(onApiRequestEndListener, api);		
		new Thread(arc).start();		
	}
	
	private class ApiRequestClass implements Runnable
	{
		API_REQUEST api;		
		
		public ApiRequestClass(OnApiRequestEndListener onApiRequestEndListener, API_REQUEST _api) {				
			api = _api; 
			mOnApiRequestEndListener = onApiRequestEndListener;
		}

		@Override
		public void run() {
			
			AlertDialog.Builder ad = createDialog(act.getString(R.string.MENSAGEM_LIGAR_SERVIDOR), act.getString(R.string.LBL_CONNECTING_PLEASE_WAIT));
			
			if(!Functions.isNetworkAvailable(act))
			{
				NotifyListenerApiRequestEnd(new GuestlyApiReturnClass(GuestlyApiNetworkMediator.returnGuestlyDefault.NO_NET));
				return;
			}
			
			showDialog(ad);

			GuestlyApiNetworkMediator ganm = new GuestlyApiNetworkMediator(act);
			// Starts as NO_NET so that an API value with no case below still yields a result.
			GuestlyApiReturnClass garc = new GuestlyApiReturnClass(GuestlyApiNetworkMediator.returnGuestlyDefault.NO_NET);
			
			switch(api)
			{
			case DESTAQUES:
				garc = ganm.get_destaques();
				break;
			}
			
			hideDialog();
			
			NotifyListenerApiRequestEnd(garc);
		}
	}
	
	
	private void NotifyListenerApiRequestEnd(final GuestlyApiReturnClass apireturn)
	{		
		act.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {		        	
		  			if (mOnApiRequestEndListener != null)
		     			mOnApiRequestEndListener.OnApiRequestEnd(apireturn);		        		
		        }
		    });			
	}
	
	/**
	 * Show and hide are both posted to the UI thread from the same worker, so the hide runs after
	 * its show. A finishing activity skips both.
	 */
	private void showDialog(final AlertDialog.Builder ad) {		
		act.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        	if(act!=null && !act.isFinishing()){
		    			try {
		    				commonDialog = ad.show();
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    			}
			        }else
			        {
			        	DebugMode.log("Activity is finishing 1... aborting dialog!");
			        }
		        }
		    });				
	}
	
	private void hideDialog() {		
		act.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        	if(act!=null && !act.isFinishing()){
		    			try {
		    				if(commonDialog!=null)
		    					if(commonDialog.isShowing())
		    						commonDialog.dismiss();
		    				// Cleared even if the user already cancelled the dialog, which
		    				// createDialog allows.
		    				commonDialog = null;
		    				
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    			}
			        }else
			        {
			        	DebugMode.log("Activity is finishing 2... aborting dialog!");
			        }
		        }
		    });				
	}

	private AlertDialog.Builder createDialog(String title, String detailsMessage) {		
		AlertDialog.Builder alert = new AlertDialog.Builder(act);		
		alert.setMessage(detailsMessage);
		alert.setTitle(title);
		alert.setCancelable(true);
		return alert;
	}

	/**
	 * MESSAGE_SUCCESS and MESSAGE_WRONG are string resource ids, and MESSAGE_SUCCESS of 0 or less
	 * suppresses the success dialog. UNSUCCESS and ERROR show the same failure dialog and log the
	 * server details.
	 */
	public void HandleGuestlyRequestEndMessages(GuestlyApiReturnClass garc, String LBL_DIALOG_TITLE, int MESSAGE_SUCCESS, int MESSAGE_WRONG)
	{
		switch(garc.result)
		{
			case UNSUCCESS:
				Functions.createDialogNotification(act, LBL_DIALOG_TITLE,
						act.getString(MESSAGE_WRONG));
				DebugMode.log("Server-message: "+garc.message);
				DebugMode.log("Server-form-params: "+garc.extra);
				DebugMode.log("Server-response: "+garc.response);
			break;
			case SUCCESS:
				if(MESSAGE_SUCCESS > 0)
					Functions.createDialogNotification(act, LBL_DIALOG_TITLE,
							act.getString(MESSAGE_SUCCESS), true);
			break;
			case NO_NET:
				Functions.createDialogNotification(act,
						act.getString(R.string.LBL_CHECK_INTERNET_CONNECTION),
						act.getString(R.string.LBL_CHECK_INTERNET_CONNECTION));
				break;
			case ERROR:
			default:
				Functions.createDialogNotification(act, LBL_DIALOG_TITLE,
						act.getString(MESSAGE_WRONG));
				DebugMode.log("Server-message: "+garc.message);
				DebugMode.log("Server-form-params: "+garc.extra);
				DebugMode.log("Server-response: "+garc.response);
			break;
			
		}
	}
}
