/*
 * Turns each content request into an endpoint URL plus path segments, then hands it to APIFacade
 * with an APIRequestEnum tag and a completion wrapper. One shared instance exists, and it holds
 * the last Activity it was given. Each request method first stores its caller in APIListener's
 * single static slot. The wrapper made by endListener puts that caller back in the slot and then
 * runs OnAPIRequestEnd. That method logs the response, touches the database singleton and fires
 * the slot. Because the slot is shared, the caller is registered both when the request starts and
 * again when it ends.
 */
package com.dalrador.jm.network.newapi;

import android.app.Activity;

import com.dalrador.jm.R;
import com.dalrador.jm.data.DataDbHelper;
import com.dalrador.jm.data.Database;
import com.dalrador.jm.util.DebugMode;
import com.dalrador.jm.util.Functions;

/**
 * The class implements the facade's end callback so OnAPIRequestEnd is the one completion path.
 * Requests pass wrappers from endListener rather than this instance, so the right caller is
 * registered first.
 */
public class APIHandler implements APIFacade.OnAPIRequestEndListener
{
	// region Private Vars
	private static APIHandler mInstance = null;
	/**
	 * Replaced on every getInstance call. Facade lookups, the database helper and the error dialog
	 * all use whichever Activity was passed last.
	 */
	private Activity activity;
	// endregion

	// region Enums
	public enum APIRequestEnum
	{
		/**
		 * The tag comes back with each result so one listener can tell requests apart. Some
		 * methods share a tag: getCronicas uses API_GET_OPINIOES_URL, getCronica uses
		 * API_GET_OPINIAO_URL and getMultimedia uses API_GET_MULTIMEDIAS_URL. Listeners therefore
		 * see those feeds under the same value.
		 */
		API_GET_NOTICIAS_URL,
		API_GET_NOTICIA_URL,
		API_GET_OPINIOES_URL,
		API_GET_NECROLOGIA_URL,
		API_GET_OPINIAO_URL,
		API_GET_EDICAO_IMPRESSA_URL,
		API_GET_EDICAO_IMPRESSA_CAPA_URL,
		API_GET_MULTIMEDIAS_URL,
		API_GET_MULTIMEDIA_IMAGEM_URL,
		API_GET_MULTIMEDIA_SLIDESHOW_URL,
		API_GET_MULTIMEDIA_VIDEO_URL,
		API_GET_REDIRECT_MULTIMEDIA_VIDEO_URL;
	}
	// endregion

	// region Singleton
	private APIHandler(Activity activity)
	{
		this.activity = activity;
	}

	public static APIHandler getInstance(Activity activity)
	{
		// The first call builds the instance. Later calls keep it but swap in the new Activity, so
		// a caller on a different screen moves all later requests onto that screen.
		if (mInstance == null)
			mInstance = new APIHandler(activity);
		else
			mInstance.activity = activity;
		return mInstance;
	}
	// endregion

	// region API FUNCTIONS
	public void getNoticiasCategoria(APIListener.OnWaitForApiFinishListener mOnWaitForApiFinish, int categoryID, int offset)
	{
		// Registering now means the slot holds this caller while the request runs. A later request
		// can still overwrite it before this one ends.
		APIListener.setOnWaitForApiFinishListener(mOnWaitForApiFinish);

		// Segments are appended in order: categoryID 5 and offset 10 give
		// ".../get_noticias_categoria/5/10".
		String url = APIUrls.api_get_noticias_categoria_url + "/" + categoryID + "/" + offset;
		APIFacade facade = APIFacade.getInstance(activity);
		// Unlike most methods here, this one always passes true for the last flag rather than
		// taking it from the caller; getOpinioes and getCronicas do the same.
		facade.APIGetArrayRequest(APIRequestEnum.API_GET_NOTICIAS_URL, endListener(mOnWaitForApiFinish), url, null, true);
	}

	public void getNoticia(APIListener.OnWaitForApiFinishListener mOnWaitForApiFinish, int newsID, boolean showDialog)
	{
		APIListener.setOnWaitForApiFinishListener(mOnWaitForApiFinish);

		String url = APIUrls.api_get_artigo_url + "/" + newsID;
		APIFacade facade = APIFacade.getInstance(activity);
		facade.APIGetRequest(APIRequestEnum.API_GET_NOTICIA_URL, endListener(mOnWaitForApiFinish), url, null, showDialog);
	}

	public void getOpinioes(APIListener.OnWaitForApiFinishListener mOnWaitForApiFinish, int offset)
	{
		APIListener.setOnWaitForApiFinishListener(mOnWaitForApiFinish);

		String url = APIUrls.api_get_opinioes_url + "/" + offset;
		APIFacade facade = APIFacade.getInstance(activity);
		facade.APIGetArrayRequest(APIRequestEnum.API_GET_OPINIOES_URL, endListener(mOnWaitForApiFinish), url, null, true);
	}

	public void getOpiniao(APIListener.OnWaitForApiFinishListener mOnWaitForApiFinish, int opinionID, boolean showDialog)
	{
		APIListener.setOnWaitForApiFinishListener(mOnWaitForApiFinish);

		String url = APIUrls.api_get_opiniao_url + "/" + opinionID;
		APIFacade facade = APIFacade.getInstance(activity);
		facade.APIGetRequest(APIRequestEnum.API_GET_OPINIAO_URL, endListener(mOnWaitForApiFinish), url, null, showDialog);
	}

	public void getCronicas(APIListener.OnWaitForApiFinishListener mOnWaitForApiFinish, int offset)
	{
		APIListener.setOnWaitForApiFinishListener(mOnWaitForApiFinish);

		String url = APIUrls.api_get_cronicas_url + "/" + offset;
		APIFacade facade = APIFacade.getInstance(activity);
		// Tagged the same as getOpinioes, so a listener cannot tell chronicle lists from opinion
		// lists by tag alone.
		facade.APIGetArrayRequest(APIRequestEnum.API_GET_OPINIOES_URL, endListener(mOnWaitForApiFinish), url, null, true);
	}

	public void getCronica(APIListener.OnWaitForApiFinishListener mOnWaitForApiFinish, int chronicID, boolean showDialog)
	{
		APIListener.setOnWaitForApiFinishListener(mOnWaitForApiFinish);

		String url = APIUrls.api_get_cronica_url + "/" + chronicID;
		APIFacade facade = APIFacade.getInstance(activity);
		// Shares the single-opinion tag with getOpiniao.
		facade.APIGetRequest(APIRequestEnum.API_GET_OPINIAO_URL, endListener(mOnWaitForApiFinish), url, null, showDialog);
	}

	public void getNecrologia(APIListener.OnWaitForApiFinishListener mOnWaitForApiFinish, String necrologyURL, boolean showDialog)
	{
		APIListener.setOnWaitForApiFinishListener(mOnWaitForApiFinish);

		// necrologyURL is added as given, with no encoding, so a slash inside it becomes an extra
		// path segment.
		String url = APIUrls.api_get_necrologia_url + "/" + necrologyURL;
		APIFacade facade = APIFacade.getInstance(activity);
		// Uses the array request even though it fetches one entry, unlike getNoticia or
		// getOpiniao.
		facade.APIGetArrayRequest(APIRequestEnum.API_GET_NECROLOGIA_URL, endListener(mOnWaitForApiFinish), url, null, showDialog);
	}

	public void getEdicaoImpressa(APIListener.OnWaitForApiFinishListener mOnWaitForApiFinish, String date, boolean showDialog)
	{
		APIListener.setOnWaitForApiFinishListener(mOnWaitForApiFinish);

		// The date string is appended unchanged, so its format must match what the endpoint
		// expects.
		String url = APIUrls.api_get_edicao_impressa_url + "/" + date;
		APIFacade facade = APIFacade.getInstance(activity);
		facade.APIGetRequest(APIRequestEnum.API_GET_EDICAO_IMPRESSA_URL, endListener(mOnWaitForApiFinish), url, null, showDialog);
	}

	public void getEdicaoImpressaCapa(APIListener.OnWaitForApiFinishListener mOnWaitForApiFinish, int edicaoID, boolean showDialog)
	{
		APIListener.setOnWaitForApiFinishListener(mOnWaitForApiFinish);

		String url = APIUrls.api_get_edicao_impressa_capa_url + "/" + edicaoID;
		APIFacade facade = APIFacade.getInstance(activity);
		facade.APIGetRequest(APIRequestEnum.API_GET_EDICAO_IMPRESSA_CAPA_URL, endListener(mOnWaitForApiFinish), url, null, showDialog);
	}

	public void getMultimedias(APIListener.OnWaitForApiFinishListener mOnWaitForApiFinish, int offset, int count, boolean showDialog)
	{
		APIListener.setOnWaitForApiFinishListener(mOnWaitForApiFinish);

		// Offset comes before count: offset 20 and count 10 give ".../get_multimedias/20/10".
		String url = APIUrls.api_get_multimedias_url + "/" + offset + "/" + count;
		APIFacade facade = APIFacade.getInstance(activity);
		facade.APIGetArrayRequest(APIRequestEnum.API_GET_MULTIMEDIAS_URL, endListener(mOnWaitForApiFinish), url, null, showDialog);
	}

	public void getMultimedia(APIListener.OnWaitForApiFinishListener mOnWaitForApiFinish, int multimediaID, boolean showDialog)
	{
		APIListener.setOnWaitForApiFinishListener(mOnWaitForApiFinish);

		String url = APIUrls.api_get_multimedia_url + "/" + multimediaID;
		APIFacade facade = APIFacade.getInstance(activity);
		// Fetches one item by ID but reuses the list tag and the array request.
		facade.APIGetArrayRequest(APIRequestEnum.API_GET_MULTIMEDIAS_URL, endListener(mOnWaitForApiFinish), url, null, showDialog);
	}

	public void getMultimediaImagem(APIListener.OnWaitForApiFinishListener mOnWaitForApiFinish, int multimediaImagemID, boolean showDialog)
	{
		APIListener.setOnWaitForApiFinishListener(mOnWaitForApiFinish);

		String url = APIUrls.api_get_multimedia_imagem_url + "/" + multimediaImagemID;
		APIFacade facade = APIFacade.getInstance(activity);
		facade.APIGetArrayRequest(APIRequestEnum.API_GET_MULTIMEDIA_IMAGEM_URL, endListener(mOnWaitForApiFinish), url, null, showDialog);
	}

	public void getMultimediaSlideshow(APIListener.OnWaitForApiFinishListener mOnWaitForApiFinish, int multimediaSlideshowID, boolean showDialog)
	{
		APIListener.setOnWaitForApiFinishListener(mOnWaitForApiFinish);

		String url = APIUrls.api_get_multimedia_slideshow_url + "/" + multimediaSlideshowID;
		APIFacade facade = APIFacade.getInstance(activity);
		facade.APIGetArrayRequest(APIRequestEnum.API_GET_MULTIMEDIA_SLIDESHOW_URL, endListener(mOnWaitForApiFinish), url, null, showDialog);
	}

	public void getMultimediaVideo(APIListener.OnWaitForApiFinishListener mOnWaitForApiFinish, int multimediaVideoID, boolean showDialog)
	{
		APIListener.setOnWaitForApiFinishListener(mOnWaitForApiFinish);

		String url = APIUrls.api_get_multimedia_video_url + "/" + multimediaVideoID;
		APIFacade facade = APIFacade.getInstance(activity);
		facade.APIGetArrayRequest(APIRequestEnum.API_GET_MULTIMEDIA_VIDEO_URL, endListener(mOnWaitForApiFinish), url, null, showDialog);
	}

	public void redirectMultimediaVideo(APIListener.OnWaitForApiFinishListener mOnWaitForApiFinish, int multimediaVideoID, boolean showDialog)
	{
		APIListener.setOnWaitForApiFinishListener(mOnWaitForApiFinish);

		String url = APIUrls.api_redirect_multimedia_video_url + "/" + multimediaVideoID;
		APIFacade facade = APIFacade.getInstance(activity);
		facade.APIGetArrayRequest(APIRequestEnum.API_GET_REDIRECT_MULTIMEDIA_VIDEO_URL, endListener(mOnWaitForApiFinish), url, null, showDialog);
	}
	// endregion

	// region API LISTENER
	@Override
	public void OnAPIRequestEnd(APIRequestEnum eApi, APIReturnClass returnObj)
	{
		// Logs the payload only when there is one. A result object whose payload is null goes to
		// the same error branch as a missing result.
		if (returnObj != null && returnObj.getHtmlResponseObj() != null)
			DebugMode.log(returnObj.getHtmlResponseObj().toString());
		else
			DebugMode.printError("API REQUEST IS NULL!");

		// Runs before the caller is notified, using a helper for the current activity. The
		// instance it returns is not kept here.
		Database.getInstance(DataDbHelper.getInstance(activity));

		// Fires whatever listener the slot holds, which is the request's own caller because
		// endListener just set it. If the slot is empty, nothing is called.
		APIListener.fireOnWaitForApiFinishListener(eApi, returnObj);
	}

	/**
	 * Ends one request: the caller that started it is registered again just before it fires, so
	 * overlapping requests each reach their own caller.
	 */
	private APIFacade.OnAPIRequestEndListener endListener(final APIListener.OnWaitForApiFinishListener mOnWaitForApiFinish)
	{
		return new APIFacade.OnAPIRequestEndListener()
		{
			@Override
			public void OnAPIRequestEnd(APIRequestEnum eApi, APIReturnClass returnObj)
			{
				APIListener.setOnWaitForApiFinishListener(mOnWaitForApiFinish);
				// Delegates to the handler's own callback, so logging and the database step run
				// for every request.
				APIHandler.this.OnAPIRequestEnd(eApi, returnObj);
			}
		};
	}
	// endregion

	public void showDefaultNoNetErrorDialog()
	{
		// Needs a non-null activity; getInstance must have been given one before this is called.
		Functions.createDialogNotification(activity, activity.getString(R.string.TITULO_OCORREU_ERRO), activity.getString(R.string.CONTACT_FORM_MENSAGEM_ERRO));
	}
}
