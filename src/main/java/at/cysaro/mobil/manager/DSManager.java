/*
 * Serves as a single shared data manager that keeps bootstrap data in memory and on disk,
 * downloads and caches images, parses page-property JSON on a background thread, and looks up
 * ressorts. loadBootstrapData returns stored bootstrap data while it is younger than
 * ConfigSettings.MAX_APP_STATE_CACHE_MILLIS and otherwise performs a request; the class's
 * onRequestSucceeded override stores any bootstrap response it receives through setBootstrapData.
 * Image downloads are keyed by the MD5 of the full URL, and their last save time is kept in a
 * SharedPreferences file. Ressort lookups search the bootstrap tree together with
 * additionalRessorts, which parsePageProperties fills with ressort pages that the bootstrap tree
 * does not contain.
 */
package at.cysaro.mobil.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import at.cysaro.mobil.ConfigSettings;
import at.cysaro.mobil.helper.Helper;
import at.cysaro.mobil.helper.Log;
import at.cysaro.mobil.manager.businessobjects.Article;
import at.cysaro.mobil.manager.businessobjects.BootstrapData;
import at.cysaro.mobil.manager.businessobjects.PageProperties;
import at.cysaro.mobil.manager.businessobjects.Ressort;
import at.cysaro.mobil.manager.businessobjects.toolbar.Badge;
import at.cysaro.mobil.manager.businessobjects.toolbar.BaseToolBarItem;
import at.cysaro.mobil.manager.businessobjects.toolbar.MainToolBarItem;
import at.cysaro.mobil.manager.businessobjects.toolbar.MainToolBarItemListItem;
import at.cysaro.mobil.manager.businessobjects.toolbar.ToolBarItem;
import at.cysaro.mobil.manager.businessobjects.toolbar.ToolBarItemSubItem;
import at.cysaro.mobil.provider.PersistenceProvider;
import at.cysaro.mobil.provider.dataobjects.GetBootstrapDataRequest;
import at.cysaro.mobil.provider.dataobjects.GetBootstrapDataResponse;
import at.cysaro.mobil.provider.dataobjects.base.BaseResponse;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DSManager extends DataManager {
	
	/**
	 * Name under which PersistenceProvider stores the bootstrap data; getBootstrapData reads it
	 * and setBootstrapData writes or deletes it.
	 */
	private final static String FILENAME_BOOTSTRAP_DATA = "bootstrapData";
	/**
	 * SharedPreferences file that maps each image URL to the time in millis it was last saved, so
	 * LoadBitmapsAsyncTask can skip fresh images.
	 */
	private static final String PREFS_NAME_IMAGES = "prefs_images";
	
	
	/**
	 * Callback for loadBootstrapData; a response that is not a GetBootstrapDataResponse triggers
	 * neither method.
	 */
	public interface OnLoadBootstrapDataListener
	{
		public void onSucceeded(BootstrapData bootstrapData);
		
		public void onFailed();
	}
	
	/**
	 * Callback fired by loadToolBarItemIcons once the icon download task has gone through every
	 * URL.
	 */
	public interface OnLoadToolBarItemIconsListener
	{
		public void onLoadToolBarItemIconsFinished();
	}
	
	/**
	 * Called on the main thread after LoadBitmapsAsyncTask has processed all URLs, whether or not
	 * each download worked.
	 */
	public interface OnLoadBitmapsListener
	{
		public void onLoadBitmapsFinished();
	}
	
	/**
	 * Receives the parsed result of parsePageProperties; it is not called when parsing fails.
	 */
	public interface OnParsePagePropertiesListener
	{
		public void onParsePagePropertiesSucceeded(PageProperties pageProperties);
	}
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static DSManager instance = null;
	
	/**
	 * In-memory copy of the bootstrap data; it stays null until getBootstrapData loads it from
	 * disk or setBootstrapData assigns it.
	 */
	private BootstrapData bootstrapData
	= null;
	
	//Ressorts that are not available through bootstrapData!
	private List<Ressort> additionalRessorts = Collections.synchronizedList(new ArrayList<Ressort>());
	
	/**
	 * Protected so callers go through getInstance and share one instance.
	 */
	protected DSManager(Context context) {
		super(context);
	}
	
	public static DSManager getInstance(Context context)
	{
		if(instance == null)
		{
			// Passing the application context means the singleton does not keep a short-lived
			// context such as an activity alive.
			instance = new DSManager(context.getApplicationContext());
		}
		
		return instance;
	}
	
	/*
	 * Loads bootstrap data. The bootstrapData will be persisted and updated every 30 mins.
	 */
	public void loadBootstrapData(final OnLoadBootstrapDataListener listener)
	{
		// Freshness check: with a 30-minute limit of 1800000 ms, data loaded 600000 ms ago gives
		// 600000 < 1800000, so the stored copy is returned with no network call. A null result
		// from getBootstrapData always leads to a request.
		BootstrapData bd = getBootstrapData();
		if(bd != null && System.currentTimeMillis()-bd.getLoadedMillis()<ConfigSettings.MAX_APP_STATE_CACHE_MILLIS)
		{
			if(listener != null)
			{
				Log.d(this, "loadBootstrapData succeeded with persisted boostrap data");
				listener.onSucceeded(bd);
			}
		}
		else
		{
			// The listener receives the bootstrap data straight from the response; storing it is
			// handled separately in onRequestSucceeded.
			GetBootstrapDataRequest request = new GetBootstrapDataRequest(getContext());
			this.performRequest(request, new IDataManagerListener() {
				
				@Override
				public void onRequestSucceeded(BaseResponse response) {
						
						if(listener != null && response instanceof GetBootstrapDataResponse)
						{
							listener.onSucceeded(((GetBootstrapDataResponse)response).getBootstrapData());
						}
					
				}
				
				@Override
				public void onRequestFailed(BaseResponse response) {
					if(listener != null)
					{
						listener.onFailed();
					}
					
				}
			});
		}
	}
	
	
	/**
	 * Makes each relative icon path absolute by putting the host prefix in front of it, then
	 * downloads all icons in one task. The listener is called without a null check, and it only
	 * fires when the task reports success.
	 */
	public void loadToolBarItemIcons(List<BaseToolBarItem> toolBarItems, final OnLoadToolBarItemIconsListener listener)
	{
		List<String> iconUrls = new ArrayList<String>();
		for(BaseToolBarItem toolBarItem : toolBarItems)
		{
			iconUrls.add("http://mobil.news.example/" + toolBarItem.getIconUrl());
		}
		
		this.loadBitmaps(iconUrls, new OnLoadBitmapsListener() {
			
			@Override
			public void onLoadBitmapsFinished() {
				listener.onLoadToolBarItemIconsFinished();
				
			}
		});
	}
	
	public String getToolBarItemIconPath(BaseToolBarItem toolBarItem)
	{
		// Hashes the same full URL that loadToolBarItemIcons downloads, so the path points to the
		// file LoadBitmapsAsyncTask saves; the file may not exist until that task has run.
		return PersistenceProvider.getAbsolutePath(Helper.md5("http://mobil.news.example/" + toolBarItem.getIconUrl()), getContext());
	}
	
	public void loadBitmaps(List<String> urls, final OnLoadBitmapsListener listener)
	{
		// Runs the downloads in the background; all URLs go into one task and are processed in
		// list order.
		new LoadBitmapsAsyncTask(getContext(), listener).execute(urls.toArray(new String[0]));
	}
	
	/**
	 * Static nested class, so the task holds no reference to DSManager and reaches state only
	 * through its own fields.
	 */
	private static class LoadBitmapsAsyncTask extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * Weak reference to the application context; if it has been cleared, doInBackground
		 * returns false and the listener is not called.
		 */
		private WeakReference<Context> context;
		private OnLoadBitmapsListener listener;
		
		public LoadBitmapsAsyncTask(Context context, OnLoadBitmapsListener listener) {
			this.listener = listener;
			this.context = new WeakReference<Context>(context.getApplicationContext());
		}
		
		@Override
		protected Boolean doInBackground(String... urls) {
			if(urls != null && context != null && context.get() != null)
			{
				SharedPreferences prefs = context.get().getSharedPreferences(PREFS_NAME_IMAGES, Context.MODE_PRIVATE);
				
				for(String url : urls)
				{
					
					 try {
						
						boolean shouldReload = true;
						if(prefs != null)
						{
							// The stored timestamp is read only when a path is returned; if no
							// path is returned, shouldReload stays true and the image is
							// downloaded.
							String path = PersistenceProvider.getAbsolutePath(Helper.md5(url), context.get());
							if(path != null)
							{
								// A missing entry gives -1, so the elapsed time is larger than now
								// itself and always exceeds the limit, which forces a download.
								long lastLoadMillis = prefs.getLong(url, -1);
								
								// For example, with a limit of 3600000 ms and a save time 4000000
								// ms ago, 4000000 > 3600000, so the image is reloaded; a save 1000
								// ms ago keeps the cached file.
								if(System.currentTimeMillis()-lastLoadMillis>ConfigSettings.MAX_IMAGES_CACHE_MILLIS)
								{
									shouldReload = true;
								}
								else
								{
									shouldReload = false;
								}
								
								if(!shouldReload)
								{
									Log.d(this, "Bitmap with url: " + url + " is cached and will not be reloaded.");
								}
							}
						}
						
						if(shouldReload)
						{
							Log.d(this, "Loading bitmap with url: " + url);
							URL urlObj = new URL(url);
							
							URLConnection connection = urlObj.openConnection();
							
							// The same default HTTP headers used elsewhere in the app are set on
							// the connection before any data is read.
							Map<String, String> defaultHeaders = ConfigSettings.getDefaultHTTPHeaders(context.get());
							if(defaultHeaders != null)
							{
								for(String key : defaultHeaders.keySet())
								{
									connection.setRequestProperty(key, defaultHeaders.get(key));
								}
							}
							InputStream inputStream = connection.getInputStream();
							Bitmap imageBitmap;
							// The finally block closes the stream even if decoding throws.
							try
							{
								imageBitmap = BitmapFactory.decodeStream(inputStream);
							}
							finally
							{
								inputStream.close();
							}
							
							// decodeStream returns null when the data is not an image; then
							// nothing is saved and no timestamp is written, so the next run tries
							// again.
							if(imageBitmap != null)
							{
								boolean saveSuccess = PersistenceProvider.saveBitmapInternal(imageBitmap, Helper.md5(url), context.get());
								
								if(saveSuccess && prefs != null)
								{
									// The timestamp is written only after a successful save, so a
									// failed save is downloaded again next time and the timestamp
									// always refers to a file that was written.
									prefs.edit().putLong(url, System.currentTimeMillis()).commit();
								}
							}
						}	
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					
					
				}
				
				
				// Reports success once the loop has run, whatever happened to each URL.
				return true;
			}
			
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			if(result && listener != null)
			{
				listener.onLoadBitmapsFinished();
			}
		}
	}
	
	
	@Override
	public void onRequestSucceeded(BaseResponse response) {
		if(response instanceof GetBootstrapDataResponse)
		{
			setBootstrapData(((GetBootstrapDataResponse)response).getBootstrapData());
		}
	}
	
	public void parsePageProperties(String pagePropertiesString, final OnParsePagePropertiesListener listener)
	{
		new AsyncTask<String, Integer, PageProperties>()
		{

			@Override
			protected PageProperties doInBackground(String... params) {
				try {
					// Invalid JSON throws here; the catch below then makes the task return null.
					JSONObject json = new JSONObject(params[0]);
					// optBoolean returns false for a missing key, so the page flags default to
					// false.
					boolean isRessort = json.optBoolean("isRessort");
					
					boolean isObject = json.optBoolean("isObject");
					boolean isSearch = json.optBoolean("isSearch");
					boolean isModal = json.optBoolean("isModal");
					
					
					
					String ressortName = null;
					if(json.has("channelName"))
					{
						ressortName = json.getString("channelName");
					}
					
					String ressortID = null;
					if(json.has("channelID"))
					{
						ressortID = json.getString("channelID");
					}
					
					String articleID = null;
					if(json.has("ID"))
					{
						articleID = json.getString("ID");
					}
					
					String articleUri = null;
					if(json.has("URI"))
					{
						articleUri = json.getString("URI");
					}
					
					int refresh = -1;
					if(json.has("refresh"))
					{
						// The refresh value is given in seconds and converted to millis:
						// "refresh": 60 becomes 60000. When the key is absent the value stays -1.
						refresh = 1000*json.getInt("refresh");
					}
					
					String oewaContingent = null;
					if(json.has("OEWAContingent"))
					{
						oewaContingent = json.getString("OEWAContingent");
					}
					
					String description = null;
					if(json.has("description"))
					{
						description = json.getString("description");
					}
					
					ArrayList<Article> childArticles = null;
					// A value under "objects" that is not an array is ignored, and childArticles
					// stays null rather than becoming an empty list.
					if(json.has("objects") && json.get("objects") instanceof JSONArray)
					{
						childArticles = new ArrayList<Article>();
						
						for(int i=0; i<json.getJSONArray("objects").length(); i++)
						{
							Article childModel = new Article();
							// Every array element must be a JSON object; any other element throws
							// JSONException and the whole parse fails.
							JSONObject jsonArticle = json.getJSONArray("objects").getJSONObject(i);
							if(jsonArticle.has("ID"))
							{
								childModel.setID(jsonArticle.getString("ID"));
							}
							
							if(jsonArticle.has("URI"))
							{
								childModel.setUri(jsonArticle.getString("URI"));
							}
							
							childArticles.add(childModel);
						}
					}
					
					
					MainToolBarItem mainToolBarItem = null;
					if(json.has("mainTool"))
					{
						JSONObject jsonMainToolBarItem = json.getJSONObject("mainTool");
						
						String icon = null;
						if(jsonMainToolBarItem.has("icon"))
						{
							icon = jsonMainToolBarItem.getString("icon");
						}
						
						Badge badge = null;
						// A badge is created only when "badge" is a JSON object; an object with
						// neither key still gives a Badge whose value and color are null.
						if(jsonMainToolBarItem.has("badge") && jsonMainToolBarItem.get("badge") instanceof JSONObject)
						{
							JSONObject jsonBadge = (JSONObject)jsonMainToolBarItem.get("badge");
							badge = new Badge();
							
							String badgeValue = null;
							String badgeColor = null;
							
							if(jsonBadge.has("value"))
							{
								badgeValue = jsonBadge.getString("value"); 
							}
							
							if(jsonBadge.has("color"))
							{
								badgeColor = jsonBadge.getString("color");
							}
							
							badge.setValue(badgeValue);
							badge.setColor(badgeColor);
						}
						
						List<MainToolBarItemListItem> mainToolBarItemListItems = null;
						
						if(jsonMainToolBarItem.has("items") && jsonMainToolBarItem.get("items") instanceof JSONArray)
						{
							JSONArray jsonArrayMainToolItemListItems = (JSONArray)jsonMainToolBarItem.get("items");
							mainToolBarItemListItems = new ArrayList<MainToolBarItemListItem>();
							
							for(int i = 0; i<jsonArrayMainToolItemListItems.length(); i++)
							{
								JSONObject jsonListItem = jsonArrayMainToolItemListItems.getJSONObject(i);
								
								MainToolBarItemListItem listItem = new MainToolBarItemListItem();
								listItem.setName(jsonListItem.has("name") ? jsonListItem.getString("name") : null);
								listItem.setID(jsonListItem.has("ID") ? jsonListItem.getString("ID") : null);
								listItem.setUrl(jsonListItem.has("URL") ? jsonListItem.getString("URL") : null);
								listItem.setLabel(jsonListItem.has("label") ? jsonListItem.getString("label") : null);
								
								mainToolBarItemListItems.add(listItem);
							}
						}
						
						// The main tool item is built whenever "mainTool" is present, even if its
						// icon, badge and items are all null.
						mainToolBarItem = new MainToolBarItem(icon, badge, mainToolBarItemListItems);
					}
					
					List<ToolBarItem> toolBarItems = null;
					if(json.has("tools") && json.get("tools") instanceof JSONArray)
					{
						JSONArray jsonToolBarItems = (JSONArray)json.get("tools");
						toolBarItems = new ArrayList<ToolBarItem>();
						
						for(int i=0; i<jsonToolBarItems.length(); i++)
						{
							JSONObject jsonListItem = jsonToolBarItems.getJSONObject(i);
							
							String toolBarItemName = null;
							if(jsonListItem.has("name"))
							{
								toolBarItemName = jsonListItem.getString("name");
							}
							
							String toolBarItemIcon = null;
							if(jsonListItem.has("icon"))
							{
								toolBarItemIcon = jsonListItem.getString("icon");
							}
							
							Badge badge = null;
							
							if(jsonListItem.has("badge") && jsonListItem.get("badge") instanceof JSONObject)
							{
								JSONObject jsonBadge = (JSONObject)jsonListItem.get("badge");
								badge = new Badge();
								
								String badgeValue = null;
								String badgeColor = null;
								
								if(jsonBadge.has("value"))
								{
									badgeValue = jsonBadge.getString("value"); 
								}
								
								if(jsonBadge.has("color"))
								{
									badgeColor = jsonBadge.getString("color");
								}
								
								badge.setValue(badgeValue);
								badge.setColor(badgeColor);
								
							}
							
							ArrayList<ToolBarItemSubItem> subItems = null;
							
							if(jsonListItem.has("items") && jsonListItem.get("items") instanceof JSONArray)
							{
								JSONArray jsonToolBarItemSubItems = (JSONArray)jsonListItem.get("items");
								subItems = new ArrayList<ToolBarItemSubItem>();
								
								for(int j=0; j<jsonToolBarItemSubItems.length(); j++)
								{
									JSONObject jsonSubItem = jsonToolBarItemSubItems.getJSONObject(j);
									ToolBarItemSubItem toolBarItemSubItem = new ToolBarItemSubItem();
									
									// The sub item is added to the list before its fields are set;
									// the list holds the reference, so the setters below still
									// show up in it.
									subItems.add(toolBarItemSubItem);
									toolBarItemSubItem.setName(jsonSubItem.has("name") ? jsonSubItem.getString("name") : null);
									toolBarItemSubItem.setUrl(jsonSubItem.has("URL") ? jsonSubItem.getString("URL") : null);
									toolBarItemSubItem.setLabel(jsonSubItem.has("label") ? jsonSubItem.getString("label") : null);
									toolBarItemSubItem.setMailSubject(jsonSubItem.has("mailSubject") ? jsonSubItem.getString("mailSubject") : null);
									toolBarItemSubItem.setMailBody(jsonSubItem.has("mailBody") ? jsonSubItem.getString("mailBody") : null);
									
								}
							}
							
							
							
							toolBarItems.add(new ToolBarItem(toolBarItemIcon, badge, toolBarItemName, subItems));
						}
					}
					
					
					PageProperties pageProperties = new PageProperties(
							isModal, isRessort, isObject, isSearch, ressortID, ressortName,
							articleID, articleUri,
							mainToolBarItem,
							toolBarItems,
							refresh,
							description,
							childArticles,
						
							oewaContingent);
					
					// Ressort pages are registered on this background thread; additionalRessorts
					// is a synchronized list, so each add to it is synchronized.
					if(isRessort)
					{
						addRessort(pageProperties);
					}
					
					return pageProperties;
					
										
				} catch (JSONException e) {
					// On a parse error the task falls through to return null, so the listener is
					// never called.
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				
				return null;
			}
			
			protected void onPostExecute(PageProperties result) {
				// A null result, meaning a parse failure, is dropped without notifying anyone.
				if(result != null)
				{
					if(listener != null)
					{
						listener.onParsePagePropertiesSucceeded(result);
					}
				}
			}
			
			
		}.execute(pagePropertiesString);
		
	}

	/**
	 * Loads from disk lazily on first access; while nothing is stored, the disk read is repeated
	 * on every call.
	 */
	public BootstrapData getBootstrapData() {
		
		if(bootstrapData == null)
		{
			bootstrapData = (BootstrapData)PersistenceProvider.loadObject(FILENAME_BOOTSTRAP_DATA, this.getContext());
		}
		
		return bootstrapData;
	}

	/**
	 * A null value deletes the stored file as well as clearing the in-memory copy, so later reads
	 * stay empty until new data arrives.
	 */
	private void setBootstrapData(BootstrapData bootstrapData) {
		this.bootstrapData = bootstrapData;
		if(bootstrapData == null)
		{
			PersistenceProvider.deleteObject(FILENAME_BOOTSTRAP_DATA, getContext());
		}
		else
		{
			PersistenceProvider.saveObject(bootstrapData, FILENAME_BOOTSTRAP_DATA, getContext());
		}
		
	}
	
	public Ressort getParentRessort(String ressortID)
	{
		Ressort parentRessort = null;
		ArrayList<Ressort> rootNodes = this.getBootstrapData().getChildren();
		if(rootNodes != null)
		{
			for(Ressort root : rootNodes)
			{
				if(root.getID()!= null && ressortID != null && root.getID().compareTo(ressortID) == 0)
				{
					parentRessort = root;
					break;
				}
				else if(root != null && root.getRessortChildren() != null)
				{
					for(Ressort child : root.getRessortChildren())
					{
						if(child != null && child.getID().compareTo(ressortID) == 0)
						{
							return child;
						}
					}
				}
			}
		}
		
		return parentRessort;
	}
	
	public Ressort getRessort(String ressortID)
	{
		//All are root nodes
		ArrayList<Ressort> rootNodes = this.getBootstrapData().getChildren();
		
		List<Ressort> closureRessorts = new ArrayList<Ressort>();
		
		if(rootNodes != null)
		{
			closureRessorts.addAll(rootNodes);
		}
		
		if(this.additionalRessorts != null)
		{
			closureRessorts.addAll(this.additionalRessorts);
		}
		
		return rootNodes != null ? findRessort(ressortID, closureRessorts) : null;
	}
	
	public Ressort getRootRessortAtIndex(int index)
	{
		Ressort ressort = null;
		ArrayList<Ressort> rootNodes = this.getBootstrapData().getChildren();
		
		if(rootNodes != null && rootNodes.size()>index)
		{
			ressort = rootNodes.get(index);
		}
		
		return ressort;
	}
	
	private Ressort findRessort(String ressortID, List<Ressort> items)
	{
		Ressort requestedRessort = null;
		if(items != null && ressortID != null)
		{
			for(Ressort r : items)
			{
				if(ressortID != null && r.getID() != null && r.getID().compareToIgnoreCase(ressortID) == 0)
				{
					requestedRessort = r;
					break;
				}
				else if(ressortID != null && r.getRessortChildren() != null)
				{
					Ressort ressort = findRessort(ressortID, r.getRessortChildren());
					if(ressort != null)
					{
						requestedRessort = ressort;
						break;
					}
				}
			}
		}
		
		return requestedRessort;
	}
	
	public void setArticleChildrenForRessort(String ressortID, List<Article> articles) {
		// Does nothing when either argument is null or no ressort matches the ID; otherwise it
		// replaces the ressort's article list.
		if(ressortID != null && articles != null)
		{
			Ressort r = getRessort(ressortID);
			if(r != null)
			{
				r.setArticleChildren(articles);
			}
		}
		
		
	}

	public void addRessort(PageProperties pageProperties) {
		// Adds a ressort built from a ressort page only when getRessort cannot find its ID, so the
		// same page parsed twice is stored once. Because of the getRessort rule, nothing is added
		// while the bootstrap data has no children.
		if(pageProperties != null && pageProperties.getID() != null)
		{
			Ressort ressort = getRessort(pageProperties.getID());
			if(ressort == null)
			{
				ressort = new Ressort();
				ressort.setID(pageProperties.getID());
				ressort.setDescription(pageProperties.getDescription());
				ressort.setArticleChildren(pageProperties.getChildArticles());
				
				if(additionalRessorts == null)
				{
					additionalRessorts = new ArrayList<Ressort>();
				}
				
				additionalRessorts.add(ressort);
			}
		}
		
		
	}
	
	public boolean isPage1Ressort(String ressortId) {
		// Exact, case-sensitive match against the configured page-1 ressort ID; null is never page
		// 1.
		return ressortId != null && ressortId.compareTo(ConfigSettings.PAGE_1_RESSORT_ID) == 0;
	}
	
	
	public boolean isUrlExternal(String url)
	{
		boolean isExternal = true;
		if(url != null)
		{
			
			if(url.equals("http://mobil.news.example/") || url.equals("http://mobil.news.example//"))
			{
				isExternal = false; 
			}
			else 
			{
				BootstrapData bootstrapData = getBootstrapData();
				
				if(bootstrapData != null)
				{
					if(bootstrapData.getUrlSchemaRegexGeneral() != null)
					{
						String regexGeneral = bootstrapData.getUrlSchemaRegexGeneral();
						Log.i(this, "getUrlSchemaRegexGeneral Regex: " + regexGeneral);
						// The general pattern is checked first, so a URL that also matches a
						// detail or ressort pattern is still treated as external.
						if(url.matches(regexGeneral))
		   				{
							return true;
						}
					}
					
					
					if(bootstrapData.getUrlSchemaRegexDetail() != null)
					{
						String regexDetail = bootstrapData.getUrlSchemaRegexDetail();
						Log.i(this, "getUrlSchemaRegexDetail Regex: " + regexDetail);
						if(url.matches(regexDetail))
		   				{
							return false;
						}
					}
					
					if(bootstrapData.getUrlSchemaRegexRessortName() != null)
					{
						String regexRessortName = bootstrapData.getUrlSchemaRegexRessortName();
						Log.i(this, "getUrlSchemaRegexRessortName Regex: " + regexRessortName);
						if(url.matches(regexRessortName))
		   				{
							return false;
						}
					}
					
					if(bootstrapData.getUrlSchemaRegexRessortId() != null)
					{
						String regexRessortId = bootstrapData.getUrlSchemaRegexRessortId();
						Log.i("getUrlSchemaRegexRessortId Regex", regexRessortId);
						// Unlike the checks above, a match here does not return at once; it clears
						// the flag, and the method then returns false at the end.
						if(url.matches(regexRessortId))
		   				{
							isExternal = false;
						}
					}
					
				}
				
				
				
				
			}
		}
		
		
		
		return isExternal;
	}
	
	
	
}
