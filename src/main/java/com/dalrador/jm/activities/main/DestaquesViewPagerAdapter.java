/*
 * Pager adapter with one page per Article in the list it is given. Each page shows the title, an
 * "in updating" label and an image fetched by article code. Tapping a page logs a view event with
 * source "Destaques" and opens the news details as a destaque. Pages are inflated on demand, added
 * to the container and removed again in destroyItem.
 */
package com.dalrador.jm.activities.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrador.jm.R;
import com.dalrador.jm.specific.Article;
import com.dalrador.jm.specific.JornalFunctions;
import com.dalrador.jm.ui.TopAlignedImageView;
import com.dalrador.jm.util.DebugMode;
import com.dalrador.jm.util.FirebaseHelper;

import java.util.ArrayList;

public class DestaquesViewPagerAdapter extends PagerAdapter implements ImageLoadingListener {

    // "Class variables"
    private Context mContext;
    /**
     * Held by reference, so the page count follows the list's current size.
     */
    private ArrayList<Article> mResources;
    private final boolean isFeatured;

    // Constructor
    public DestaquesViewPagerAdapter(Context context, ArrayList<Article> arrayList_articles, boolean isFeatured) {
        mContext = context;
        mResources = arrayList_articles;
        this.isFeatured = isFeatured;
        JornalFunctions.StartImageLoader(context, this);
    }

    @Override
    public int getCount() {
        // Return the number of pages, DEFINED BY NUM OF DOWNLOADED ARTICLES!
        return mResources.size();
    }

    /**
     * instantiateItem returns the page view itself as its key, so an identity check is enough. A
     * key that is not a LinearLayout throws on the cast, which is caught and gives false.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        try {
            // Return true if the current view (this page) is connected with the object
            // from instantiateItem method
            return view == (LinearLayout) object;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * The page is inflated with attachToRoot false and then added explicitly, because the pager
     * expects instantiateItem to add the view itself.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int newsId = 0;
        String titulo;

        // Inflate the layout (main_destaque_item) with the XML definition to be show in 'container'
        View page = LayoutInflater.from(mContext).inflate(R.layout.main_destaque_item, container, false);

        // Now we retrieve the references for each one of the controls inside the XML definition:
        TopAlignedImageView imagem = (TopAlignedImageView) page.findViewById(R.id.main_destaque_image);
        imagem.setScaleType(ImageView.ScaleType.MATRIX);
        TextView estado = (TextView) page.findViewById(R.id.main_destaque_in_updating);
        TextView texto = (TextView) page.findViewById(R.id.main_destaque_text);


        Article article = mResources.get(position);
        titulo = article.titulo;
        boolean isInUpdating = article.em_atualizacao;
        // The label is shown only for articles flagged em_atualizacao.
        estado.setVisibility(isInUpdating ? View.VISIBLE : View.GONE);
        texto.setText(JornalFunctions.FormatText(titulo));
        newsId = article.codigo;
        // The image is fetched by the article's codigo.
        String imageUri = "https://news-portal.example/api/get_artigo_imagem/" + newsId;

        JornalFunctions.displayImage(mContext, imageUri, imagem);

        // ADD THE PAGE TO THE CONTAINER
        container.addView(page);

        // Final copies let the click listener capture this page's title and id.
        final String finalTitulo = titulo;
        final int finalNewsId = newsId;
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // SEND ANALYTICS EVENT AND PROPERTIES
                String from = "Destaques";
                FirebaseHelper.newsViewEvent(mContext, finalNewsId, finalTitulo, from);

                JornalFunctions.ShowNewsDetails(mContext, finalNewsId, JornalFunctions.NewsType.destaque);
            }
        });

        // The returned page is the key later passed to isViewFromObject and destroyItem.
        return page;
    }

    /**
     * The cast needs the page layout's root to be a LinearLayout; any other root would throw here.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // REMOVE THE PAGE FROM THE CONTAINER
        container.removeView((LinearLayout) object);
    }

    // ===================================== ImageLoader Listener =====================================

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // The image-loader callbacks only log and leave the view unchanged.
        DebugMode.printError("onLoadingCancelled");

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        DebugMode.printError("onLoadingComplete");

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        DebugMode.printError("onLoadingFailed");

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        DebugMode.printError("onLoadingStarted");

    }
}
