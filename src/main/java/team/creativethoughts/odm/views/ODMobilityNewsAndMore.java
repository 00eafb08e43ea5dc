/*
 * Loads one establishment's news and promotions in a single background request and shows them in
 * two lists, each opening a detail screen on tap. onCreate reads the establishment id and starts
 * the task only when the connectivity check passes; it then builds the layout with both banners
 * and lists hidden. The task shows a progress dialog, sends the request on a worker thread, and on
 * the main thread sorts each item into the news or the promotion set of four parallel lists. It
 * then reveals both banners and lists and wires their click handlers. One adapter class serves
 * both lists; a boolean picks which set it reads, straight from the activity's fields.
 */
package team.creativethoughts.odm.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import team.creativethoughts.odm.R;
import team.creativethoughts.odm.netconnect.NetConnectivityCheck;
import team.creativethoughts.odm.serverrequest.news.NewsPromotion;
import team.creativethoughts.odm.serverrequest.news.NewsPromotionMessage;
import team.creativethoughts.odm.utils.Utils;

/**
 * The four lists of each set stay aligned by index because every item appends to all four at once;
 * a row position therefore picks the matching title, image URL and detail.
 */
public class ODMobilityNewsAndMore extends Activity implements Utils {
    private Drawable mListPlaceHolder;
    private Drawable mPromotionListPlaceHolder;
    private ListView mNewsListView;
    private ArrayList<String> mNewsArray;
    private ArrayList<String> mNewsImageUrlArray;
    private ArrayList<String> mNewsTitleArray;
    private ArrayList<String> mNewsDetailArray;
    private ListView mPromotionListView;
    private ArrayList<String> mPromotionArray;
    private ArrayList<String> mPromotionImageUrlArray;
    private ArrayList<String> mPromotionTitleArray;
    private ArrayList<String> mPromotionDetailArray;
    private ProgressDialog mProgressDialog;
    private AsyncTask<String, String, Void> mTask;
    private int mEstId;
    private TextView mNewsBanner;
    private TextView mPromotionBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android needs this window feature before setContentView, and the custom title layout can
        // only be set after it, as is done further down.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        // Defaults to -1 when the extra is absent, and that value is then put into the request
        // path as is.
        mEstId = getIntent().getIntExtra("intent_key_establish_id", -1);                
        if (NetConnectivityCheck.checkNet(getApplicationContext(), ODMobilityNewsAndMore.this)){
            // execute runs onPreExecute right away on this thread, so the progress dialog opens
            // before the layout is set. onPostExecute is posted to the main thread and runs only
            // after onCreate returns, by which time the views below exist.
            mTask = new NewsPromotionsAsyncTask().execute("api.visionapp.example", "/api/v1/establishments/"+mEstId+"/news_promotions");
        }
        setContentView(R.layout.news_and_more);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.news_moretitle);
        mListPlaceHolder = getResources().getDrawable(R.drawable.newsplaceholder);
        mPromotionListPlaceHolder = getResources().getDrawable(R.drawable.promotionplaceholder);

        /* Array list for News */
        mNewsArray = new ArrayList<String>();
        mNewsImageUrlArray = new ArrayList<String>();
        mNewsTitleArray = new ArrayList<String>();
        mNewsDetailArray = new ArrayList<String>();
        /* Array list for Promotion */
        mPromotionArray = new ArrayList<String>();
        mPromotionImageUrlArray = new ArrayList<String>();
        mPromotionTitleArray = new ArrayList<String>();
        mPromotionDetailArray = new ArrayList<String>();

        mNewsListView = (ListView)findViewById(R.id.news_list_view);
        mNewsListView.setVisibility(View.GONE);
        mPromotionListView = (ListView)findViewById(R.id.promotions_list_view);
        mPromotionListView.setVisibility(View.GONE);
        /* Initialize TextView */
        mNewsBanner = (TextView)findViewById(R.id.news_banner);
        mNewsBanner.setVisibility(View.GONE);
        mPromotionBanner = (TextView)findViewById(R.id.promotion_banner);
        mPromotionBanner.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A list that is still loading is dropped with the screen, and so is its dialog.
        if (mTask != null) mTask.cancel(true);
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }

    private class NewsPromotionsAsyncTask extends AsyncTask<String, String, Void> {
        private NewsPromotionMessage mHit;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String load = getResources().getString(R.string.loading_progress_mess);
            mProgressDialog = ProgressDialog.show(ODMobilityNewsAndMore.this, "", load);
            mProgressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(String... params) {
            // Built and sent on the worker thread, so the network call stays off the main thread;
            // the result is read back in onPostExecute.
            mHit = new NewsPromotionMessage(params[0], params[1], false, NewsPromotionMessage.Type.LIST);
            mHit.send();
            return null;
        }

        protected void onPostExecute(Void result) {
            NewsPromotion[] newsPromotion = mHit.getNewsPromotionList();
           // On a null result no rows are added, yet both banners and both lists are still shown,
           // empty.
           if(null != newsPromotion) {
               for(NewsPromotion np : newsPromotion) {
                   // The flag arrives as text. "1" files the item under news; any other number,
                   // such as "0", files it under promotions.
                   int isNews = Integer.parseInt(np.getmIsNews());
                   if(isNews == 1) {
                       // The title goes into two lists: this one only supplies the row count and
                       // the null check in the adapter, while the title list supplies the shown
                       // text.
                       mNewsArray.add(np.getmTitle());
                       mNewsImageUrlArray.add(np.getmImageUrl());
                       mNewsTitleArray.add(np.getmTitle());
                       mNewsDetailArray.add(np.getmDetails());
                   } else {
                       mPromotionArray.add(np.getmTitle());
                       mPromotionImageUrlArray.add(np.getmImageUrl());
                       mPromotionTitleArray.add(np.getmTitle());
                       mPromotionDetailArray.add(np.getmDetails());
                   }
               }
           }
           mNewsBanner.setVisibility(View.VISIBLE);
           synchronized (this) {
               // true makes the adapter read the news lists; the promotion list below passes
               // false.
               mNewsListView.setAdapter(new ODMobilityNewsListAdapter(getApplicationContext(), true));
           }
           mNewsListView.setVisibility(View.VISIBLE);
           mNewsListView.invalidate();
           mNewsListView.setOnItemClickListener(new OnItemClickListener() {

               public void onItemClick(AdapterView<?> parent, View view,
                       int pos, long id) {                                       
                   Intent intent = new Intent(ODMobilityNewsAndMore.this, ODMobilityNewsDetails.class);
                   intent.putExtra("intent_is_news", true);
                   // pos is the tapped row and indexes the same item in each news list.
                   intent.putExtra("intent_news_image_url",  mNewsImageUrlArray.get(pos));
                   intent.putExtra("intent_news_title", mNewsTitleArray.get(pos));
                   intent.putExtra("intent_news_details", mNewsDetailArray.get(pos));                    
                   startActivity(intent);             
               }
           });
           mPromotionBanner.setVisibility(View.VISIBLE);
           synchronized (this) {
               mPromotionListView.setAdapter(new ODMobilityNewsListAdapter(getApplicationContext(), false));
           }
           mPromotionListView.setVisibility(View.VISIBLE);
           mPromotionListView.invalidate();
           mPromotionListView.setOnItemClickListener(new OnItemClickListener() {

               public void onItemClick(AdapterView<?> parent, View view,
                       int pos, long id) {                                       
                   Intent intent = new Intent(ODMobilityNewsAndMore.this, ODMobilityNewsDetails.class);
                   // false tells the detail screen to use the promotion placeholder image.
                   intent.putExtra("intent_is_news", false);
                   intent.putExtra("intent_news_image_url",  mPromotionImageUrlArray.get(pos));
                   intent.putExtra("intent_news_title", mPromotionTitleArray.get(pos));
                   intent.putExtra("intent_news_details", mPromotionDetailArray.get(pos));                    
                   startActivity(intent);             
               }
           });
           // The dialog closes only after both lists have their adapters and click handlers.
           mProgressDialog.cancel();
        }
    }

    /**
     * Each adapter owns its own image downloader, and mDecider stays fixed for its lifetime, so
     * one instance never mixes news and promotion rows.
     */
    private class ODMobilityNewsListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private DrawableBackgroundDownloader mDocPhoto;
        private boolean mDecider;

        public ODMobilityNewsListAdapter(Context context, boolean value) {
            mInflater = LayoutInflater.from(context);
            mDocPhoto = new DrawableBackgroundDownloader();
            mDecider = value;
        }

        @Override
        public int getCount() {
            return mDecider ? mNewsArray.size() : mPromotionArray.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the item; the row data is reached through
            // the parallel lists instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Checks only the list picked by mDecider; if it is null, no row view is returned.
            if(mDecider ? (null == mNewsArray) : (null == mPromotionArray)) {
                return view;
            }
            ViewHolder holder;
            // A recycled row is reused only when it carries a holder tag; otherwise a new row is
            // inflated and tagged.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.news_listviewitems, null);
                holder = new ViewHolder();               
                holder.mLogo = (ImageView) convertView.findViewById(R.id.news_icon);
                holder.mArray = (TextView) convertView.findViewById(R.id.home_list_type);
                convertView.setTag(holder);                
            } else {
                // get holder back...much faster than inflate
                holder = (ViewHolder) convertView.getTag();
            }            
            if(mDecider) {
                // The placeholder is set first so that a recycled row drops the previous item's
                // image while the new one loads.
                holder.mLogo.setImageResource(R.drawable.newsplaceholder);
                holder.mLogo.invalidate();
                mDocPhoto.loadDrawable(mNewsImageUrlArray.get(position), holder.mLogo, mListPlaceHolder);                
                holder.mArray.setText(mNewsTitleArray.get(position).trim());
            } else {
                holder.mLogo.setImageResource(R.drawable.promotionplaceholder);
                holder.mLogo.invalidate();
                mDocPhoto.loadDrawable(mPromotionImageUrlArray.get(position), holder.mLogo, mPromotionListPlaceHolder);                
                holder.mArray.setText(mPromotionTitleArray.get(position).trim());
            }
            view = convertView;
            return view;
        }

        class ViewHolder {
            TextView mArray;
            ImageView mLogo;
        }        
    }
}
