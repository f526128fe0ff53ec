/*
 * Static helpers for the news screens. They turn timestamps into relative labels, clean HTML out
 * of text, and start list and detail screens through intents. They also set up Universal Image
 * Loader and show images with Glide, passing Glide's results to a screen that implements Universal
 * Image Loader's listener interface. The detail launchers treat an id of -1 as "nothing to show"
 * and start no screen. Every launcher except ShareUrl adds FLAG_ACTIVITY_NEW_TASK, so a
 * non-Activity context can start them.
 */
package com.dalrador.jm.specific;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrador.jm.R;
import com.dalrador.jm.activities.main.CategoryActivity;
import com.dalrador.jm.activities.main.ChronicDetailsActivity;
import com.dalrador.jm.activities.main.ChroniclesActivity;
import com.dalrador.jm.activities.main.NecrologyActivity;
import com.dalrador.jm.activities.main.NecrologyDetailsActivity;
import com.dalrador.jm.activities.main.NewsDetailsActivity;
import com.dalrador.jm.activities.main.OpinionActivity;
import com.dalrador.jm.activities.main.OpinionDetailsActivity;
import com.dalrador.jm.util.Functions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringEscapeUtils;

public class JornalFunctions {

    /**
     * Sent as a Serializable intent extra by ShowNewsDetails.
     */
    public enum NewsType {destaque, artigo, entrada, web};

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns the input unchanged if it
     * does not parse. Today's times become "Hoje às HH:mm" and yesterday's become "Ontem às
     * HH:mm"; anything else becomes "dd/MM HH:mm". For example, yesterday at 09:05 gives "Ontem às
     * 09:05".
     */
    public static String getDateNewsFormated(Context context, String dateString) {


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM HH:mm");
        SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
        Date currentDate = new Date();
        Date newsDate;
        try {
             newsDate = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateString;
        }

        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        Calendar c3 = Calendar.getInstance();

        c1.setTime(newsDate);
        c2.setTime(currentDate);
        // c3 is now minus one day. Calendar.add rolls the year back across a year boundary, so the
        // year-and-day comparison below still matches yesterday's date on the first day of a year.
        c3.add(Calendar.DAY_OF_YEAR, -1);

        // The year is compared as well as the day of the year, so the same day in a different year
        // is not treated as today.
        boolean sameDay = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
        boolean yesterday = c1.get(Calendar.YEAR) == c3.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c3.get(Calendar.DAY_OF_YEAR);

        if(sameDay){
            return "Hoje às " + sdf3.format(newsDate);
        } else if(yesterday) {
            return "Ontem às " + sdf3.format(newsDate);
        } else {
            return sdf2.format(newsDate);
        }

    }

    /**
     * Unescapes entities before stripping tags, so escaped markup such as &lt;b&gt; first becomes
     * a real tag and is then removed. A null text throws NullPointerException at trim.
     */
    public static String FormatText(String text){

        String final_text = text.trim();
        final_text = StringEscapeUtils.unescapeHtml4(final_text);
        final_text = Functions.strip_tags(final_text);

        return final_text;
    }

    /**
     * -1 is the "no category" sentinel; no screen is started for it.
     */
    public static void ShowCategoryNews(Context context, int category_id){
        if(category_id != -1){
            Intent mi = new Intent(context, CategoryActivity.class);
            mi.putExtra("CATEGORY_ID", category_id);
            mi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mi);
        }
    }

    public static void ShowOpinions(Context context){
        Intent mi = new Intent(context, OpinionActivity.class);
        mi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mi);
    }

    /**
     * The id goes under the extra key EXTRA_OPINION_ID and the type under EXTRA_NEWS_TYPE.
     */
    public static void ShowNewsDetails(Context context, int news_id, NewsType type){
        if(news_id != -1){
            Intent mi = new Intent(context, NewsDetailsActivity.class);
            mi.putExtra("EXTRA_OPINION_ID", news_id);
            mi.putExtra("EXTRA_NEWS_TYPE", type);
            mi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mi);
        }
    }

    public static void ShowOpinionDetails(Context context, int opinion_id){
        if(opinion_id != -1){
            Intent mi = new Intent(context, OpinionDetailsActivity.class);
            mi.putExtra("EXTRA_OPINION_ID", opinion_id);
            mi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mi);
        }
    }

    public static void ShowChronicles(Context context){
        Intent mi = new Intent(context, ChroniclesActivity.class);
        mi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mi);
    }

    public static void ShowChronicDetails(Context context, int chronic_id){
        if(chronic_id != -1){
            Intent mi = new Intent(context, ChronicDetailsActivity.class);
            mi.putExtra("EXTRA_CHRONIC_ID", chronic_id);
            mi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mi);
        }
    }

    public static void ShowNecrology(Context context){
        Intent mi = new Intent(context, NecrologyActivity.class);
        mi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mi);
    }

    /**
     * The id goes under a literal key, while the day uses NecrologyDetailsActivity's own constant
     * key.
     */
    public static void ShowNecrologyDetails(Context context, int necrology_id, String necrology_day){
        if(necrology_id != -1){
            Intent mi = new Intent(context, NecrologyDetailsActivity.class);
            mi.putExtra("EXTRA_NECROLOGY_ID", necrology_id);
            mi.putExtra(NecrologyDetailsActivity.EXTRA_NECROLOGY_DAY, necrology_day);
            mi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mi);
        }
    }

    /**
     * Sets up the shared Universal Image Loader singleton so that, by default, every display
     * caches in memory and on disk. It also makes the given listener the default listener for
     * every load.
     */
    public static void StartImageLoader(Context context, ImageLoadingListener loadingListener) {
        // init ImageLoader with memory and disk caching
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();
        ImageLoaderConfiguration imageconfig = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(imageconfig);
        ImageLoader.getInstance().setDefaultLoadingListener(loadingListener);
    }

    public static void showDefaultNoNetErrorDialog(Activity activity){
        Functions.createDialogNotification(activity, activity.getString(R.string.LBL_CHECK_INTERNET_CONNECTION),
                activity.getString(R.string.TXT_ERRO_ATUALIZAR_DADOS_LIGACAO));
    }

    /**
     * Sends the URL as plain text through a chooser, so the user picks the target app each time.
     */
    public static void ShareUrl(Activity activity, String title, String urlToShare)
    {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.lbl_partilhar_com)));
    }

    /**
     * Builds the id-to-name map on each call. An id that is not in the map yields "Unknown", both
     * in the log and in the return value.
     */
    public static String getCategoryName(int category_id){

        HashMap<Integer, String> categories = new HashMap<>();
        categories.put(CategoryActivity.CATEGORY_REGIAO, "Regiao");
        categories.put(CategoryActivity.CATEGORY_NACIONAL, "Nacional");
        categories.put(CategoryActivity.CATEGORY_TORRE_VIGIA, "Diáspora");
        categories.put(CategoryActivity.CATEGORY_INTERNACIONAL, "Mundo");
        categories.put(CategoryActivity.CATEGORY_ECONOMIA, "Economia");
        categories.put(CategoryActivity.CATEGORY_CULTURA, "Cultura");
        categories.put(CategoryActivity.CATEGORY_DESPORTO, "Desporto");
        categories.put(CategoryActivity.CATEGORY_RELIGIAO, "Religiao");
        categories.put(CategoryActivity.CATEGORY_ACONTECEU, "Ocorrencias");
        categories.put(CategoryActivity.CATEGORY_PESSOAS, "Pessoas");

        String categoryName = categories.get(category_id);
        Log.d("JornalFunctions", "Category Name id: " + (categoryName == null ? "Unknown" : categoryName));
        return (categoryName == null ? "Unknown" : categoryName);
    }

    /**
     * The view is made visible even when the load is skipped. The finishing-activity check runs
     * before Glide.with, which rejects a destroyed activity.
     */
    public static void  displayImage(Context mContext, String imageUrl, ImageView imageView, boolean forceCircular) {

        imageView.setVisibility(View.VISIBLE);
        if ( mContext instanceof Activity && ((Activity) mContext).isFinishing() )  return;
        int imageResource = R.drawable.logo_jm_v2_simple;
        RequestBuilder<Drawable> glideBuilder = Glide.with(mContext).load(imageUrl);

        // A circular request gets the circle crop and also the circular logo as its placeholder,
        // so the placeholder has the same shape as the result.
        if (forceCircular) {
            glideBuilder = glideBuilder.apply(RequestOptions.circleCropTransform());
            imageResource = R.drawable.logo_jm_v2_simple_circular;
        }

        glideBuilder = glideBuilder.placeholder(imageResource);
        // Nothing is written to Glide's disk cache, so once an image leaves memory it is fetched
        // again.
        glideBuilder = glideBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);

        // A screen that is an ImageLoadingListener gets its callbacks for this load: the image is
        // shown first, then onLoadingComplete runs with its bitmap; a failure calls onLoadingFailed.
        if (mContext instanceof ImageLoadingListener) {
            final ImageLoadingListener loadingListener = (ImageLoadingListener) mContext;
            glideBuilder = glideBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    loadingListener.onLoadingFailed(imageUrl, imageView, new FailReason(FailReason.FailType.IO_ERROR, e));
                    // Returning false lets Glide's normal failure handling run on the view as well
                    // as the listener call.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageView.setImageDrawable(resource);
                    loadingListener.onLoadingComplete(imageUrl, imageView, ((BitmapDrawable) resource).getBitmap());
                    // Returning true stops Glide from setting the image itself, which is why the
                    // drawable is set on the view just above.
                    return true;
                }
            });
        }

        glideBuilder.into(imageView);

    }

    /**
     * Non-circular shortcut that uses the square logo placeholder.
     */
    public static void  displayImage(Context context, String imageUrl, ImageView imageView) {
        displayImage(context, imageUrl, imageView,false);
    }

}
