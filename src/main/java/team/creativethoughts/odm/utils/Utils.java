package team.creativethoughts.odm.utils;

/**
 * Constants here are implicitly public static final. Activities implement this interface only so
 * they can use the key names unqualified, as the views below do with INTENT_KEY_ESTABLISH_ID.
 */
public interface Utils {

	/** - Key to store Establishment id - */
	public static final String INTENT_KEY_ESTABLISH_ID = "intent_key_establish_id";

	/** - Key to store Establishment name - */
	public static final String INTENT_KEY_ESTABLISH_NAME = "intent_key_establish_name";

	/** - Key to store Establishment Phone Number - */
	public static final String INTENT_KEY_ESTABLISH_PHONE_NUMBER = "intent_key_establish_phone_number";

	/** - Key to store Establishment Email Address - */
	public static final String INTENT_KEY_ESTABLISH_EMAIL_ADD = "intent_key_establish_email_add";

	/** - Key to store Establishment Address - */
	public static final String INTENT_KEY_ESTABLISH_ADDRESS = "intent_key_establish_address";

	/** - Key to store a URL - */
	public static final String INTENT_KEY_URL = "intent_key_url";

	/** - Key to store Establishment - Facebook AppID - */
	public static final String INTENT_KEY_ESTABLISH_FB_APP_ID = "intent_key_establish_fb_app_id";
	
	/** - Key to store Establishment - about Us - */
	public static final String INTENT_KEY_ESTABLISH_ABOUT_US = "intent_key_establish_about_us";
	
	/** - Key to store Establishment - Hours of operation - */
	public static final String INTENT_KEY_ESTABLISH_HOURS_OP = "intent_key_establish_hours_op";
	
	/** - Key to store Establishment - Sales Tax % - */
	public static final String INTENT_KEY_SALES_TAX = "intent_key_sales_tax";
	
	/** - Key to store doctor details - */
	public static final String INTENT_KEY_DOC_DETAILS = "intent_key_doc_details";
	
	/** - Key to store doctor id - */
	public static final String INTENT_KEY_DOC_ID = "intent_key_doc_id";
	
	/** - Key to store the picked doctor name - */
	public static final String INTENT_KEY_DOC_NAME_PICKED = "intent_key_doc_name_picked";
	
	/** - Key to store speciality uri - */
	public static final String INTENT_KEY_SPEC_URI = "intent_key_spec_uri";
	
	/** - Key to store News - url - */
	public static final String INTENT_NEWS_IMAGE_URL = "intent_news_image_url";
		
	/** - Key to store News - json string - */
	public static final String INTENT_NEWS_DETAILS = "intent_news_details";
	
	/** - Key to store News - news title - */
	public static final String INTENT_NEWS_TITLE = "intent_news_title";

	/** - Key to store News - news nature - */
	public static final String INTENT_IS_NEWS = "intent_is_news";
	
	/** - Key to store News - doctor name - */
	public static final String INTENT_DR_NAME = "intent_dr_namet";
	
	/** - Key to store News - Date - */
	public static final String INTENT_DATE_TIME = "intent_date_time";
	
	/* - KEY for storing/retrieving style centre detail - json string */
	public static final String INTENT_STYLE_CENTRE_DETAIL = "intent_style_centre_detail";
	
	/* - KEY for storing/retrieving product id from which style centre json string was requested - */
	public static final String INTENT_PRODUCT_ID = "intent_product_id";
	
	/* - KEY for storing/retrieving style centre detail - filter name - */
	public static final String INTENT_STYLE_CENTRE_DETAIL_NAME = "intent_style_centre_detail_name";
	
	/* - KEY for storing/retrieving style centre detail - filter imageUrl - */
	public static final String INTENT_STYLE_CENTRE_DETAIL_IMAGE_ARRAY = "intent_style_centre_detail_image_array";
	
	/* - KEY for storing/retrieving style centre detail - filter brand String - */
	public static final String INTENT_STYLE_CENTRE_DETAIL_BRAND = "intent_style_centre_detail_brand";
	
	/* - KEY for storing/retrieving style centre detail - filter price String - */
	public static final String INTENT_STYLE_CENTRE_DETAIL_PRICE = "intent_style_centre_detail_price";
		
	/* - KEY for storing/retrieving style centre detail - filter Thumb Array String - */
	public static final String INTENT_STYLE_CENTRE_DETAIL_THUMB_ARRAY = "intent_style_centre_detail_thumb_array";
	
	/* - KEY for storing/retrieving style centre detail - glass url String - */
	public static final String INTENT_STYLE_CENTRE_DETAIL_GLASS_URL= "intent_style_centre_detail_glass_url";
	
	/* - KEY for storing/retrieving Emergency Information - <String> - */
	public static final String INTENT_KEY_EMERGENCY_INFO = "intent_key_emergency_info";
	
	/* - KEY for storing/retrieving Emergency Information - Phone Number - <String> - */
	public static final String INTENT_KEY_EMERGENCY_PHONE_NUMB = "intent_key_emergency_ph_numb";
	
	/* - Name of the Application, to be displayed */
	public static final String kODMFacebookAppName = "Sample Optical iPhone App";
	
	/* - Facebook Application ID - <String> - */
	public static final String kODMFacebookAppId = "YOUR_FACEBOOK_APP_ID";

	/* - Key to store the purpose of a request - */
	public static final String INTENT_PURPOSE = "intent_purpose";

	/* - Key to fetch the result of a request - */
	public static final String INTENT_PURPOSE_RESULT = "intent_purpose_result";

	/**
	 * - Application directory
	 */
	public static final String APP_DIR = "/ODMobility";
	
	/* - The to be used SharedPref Name - <String> */
	public static final String PREFS_NAME = "odmobility";

	/*-
	 * Host of the production server
	 **/
	public static final String BASE_URL_PRODUCTION = "api.production.example";
	/*-
	 * Host of the test server
	 **/
	public static final String BASE_URL_TEST = "staging.test.example";
	
	/* - Facebook like page link - <String> */
	public static final String LIKE_PAGE = "http://www.facebook.com/pages/Sample-Optical-Shop/100000000000000?fref=ts";
	
	/* - The PREF_SAVED String - <String> */
	public static final String PREF_SAVED = "PREF_SAVED";
			
	/* - The Date And Time		<String> - */
	public static final String PREF_DATE_TIME = "DATE_TIME_KEY";
	
	/* - The First Name			<String> - */
	public static final String PREF_FIRST_NAME_KEY = "FIRST_NAME_KEY";
	/* - The Last Name			<String> - */
	public static final String PREF_LAST_NAME_KEY = "LAST_NAME_KEY";
	/* - The Phone Number		<String> - */
	public static final String PREF_PHONE_NUM_KEY = "PHONE_NUM_KEY";
	/* - The Email Address		<String> - */
	public static final String PREF_EMAIL_ADD_KEY = "EMAIL_ADD_KEY";
	
	/* - The MFirstname - content of mfirstname	<String> - */
	public static final String PREF_PAYMENT_INFO_MFIRSTNAME = "pref_payment_info_mfirstname";
	/* - The MLastname - content of mlastname	<String> - */
	public static final String PREF_PAYMENT_INFO_MLASTNAME = "pref_payment_info_mlastname";
	/* - The MEmailAddress - content of memailaddress	<String> - */
	public static final String PREF_PAYMENT_INFO_MEMAILADDRESS = "pref_payment_info_memailaddress";
	/* - The MPhoneNumber - content of mphonenumber	<String> - */
	public static final String PREF_PAYMENT_INFO_MPHONENUMBER = "pref_payment_info_mphonenumber";

	/* - The MStreet - content of mstreet	<String> - */
	public static final String PREF_PAYMENT_INFO_MSTREET = "pref_payment_info_mstreet";
	/* - The MCity - content of mcity	<String> - */
	public static final String PREF_PAYMENT_INFO_MCITY = "pref_payment_info_mcity";
	/* - The MState - content of mstate	<String> - */
	public static final String PREF_PAYMENT_INFO_MSTATE = "pref_payment_info_mstate";
	/* - The MZipCode - content of mzipcode	<String> - */
	public static final String PREF_PAYMENT_INFO_MZIPCODE = "pref_payment_info_mzipcode";
	
	/* - The Alarm Interval			<String> - */
	public static final String PREF_ALARM_INTERVAL = "pref_alarm_interval";
	/* - The Alarm Enabled Date Time			<String> - */
	public static final String PREF_ALARM_DATE_TIME = "pref_alarm_date_time";
	
}
