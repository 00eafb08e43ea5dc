/*
 * Shows one news or promotion item that the list screen passes in intent extras: image URL, title,
 * details and a news flag.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.utils.Utils;

public class ODMobilityNewsDetails extends Activity implements Utils {

    private String mImageUrl;
    private String mNewsTitleTxt;
    private String mNewsDetailsTxt;
    private ImageView newImage;
    private TextView newTitle;
    private TextView newDetails;
    private DrawableBackgroundDownloader mDocPhoto;
    private Drawable mListPlaceHolder;
    private Drawable mPromotionListPlaceHolder;
    private boolean isNews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageUrl = getIntent().getStringExtra("intent_news_image_url");
        mNewsTitleTxt = getIntent().getStringExtra("intent_news_title");
        mNewsDetailsTxt = getIntent().getStringExtra("intent_news_details");
        // A missing flag counts as a promotion, which selects the promotion placeholder below.
        isNews = getIntent().getBooleanExtra("intent_is_news", false);
        /* Set the Screen Layout */
        setContentView(R.layout.news_item_details);
        mDocPhoto = new DrawableBackgroundDownloader();
        mListPlaceHolder = getResources().getDrawable(R.drawable.newsplaceholder);
        mPromotionListPlaceHolder = getResources().getDrawable(R.drawable.promotionplaceholder);
        /* Initialize the Data */
        newImage = (ImageView)findViewById(R.id.our_news_details_icon);
        newTitle = (TextView)findViewById(R.id.our_news_details_title);
        newDetails = (TextView)findViewById(R.id.our_news_details_details);
        // The downloader fills the image view from the URL, using the placeholder that matches the
        // item type.
        if(isNews) {
            mDocPhoto.loadDrawable(mImageUrl, newImage, mListPlaceHolder);
        } else {
            mDocPhoto.loadDrawable(mImageUrl, newImage, mPromotionListPlaceHolder);
        }
        // Title and details are set only when the layout provides those views.
        if(null != newTitle) {            
            newTitle.setText(mNewsTitleTxt);
        }
        if(null != newDetails) {            
            newDetails.setText(mNewsDetailsTxt);
        }
    }
}
