/*
 * Shows web pages in a retained WebViewFragment and keeps the toolbar, title bar and ressort
 * sidebar in step with one current ContentViewModel. On a fresh start, with no view model in the
 * intent or in saved state, it shows a splash screen, loads bootstrap data through DSManager and
 * opens the first root ressort; otherwise it restores the view model and loads its URI. Bar taps,
 * sidebar and sitemap picks, paging and in-page links all lead into load. For embedded or inline
 * load modes, load swaps the view model here; for any other mode it starts RootActivity,
 * ModalActivity or another MainActivity carrying the model. Page properties reported by the web
 * view are merged into the view model, and updateUI then reapplies colors, bar visibility, title,
 * back button and paging. The web view listener is set in onCreate, set again in onStart and
 * cleared in onStop.
 */
package at.cysaro.mobil.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import at.cysaro.mobil.R;
import at.cysaro.mobil.fragments.BaseBarFragment;
import at.cysaro.mobil.fragments.SharingFragment;
import at.cysaro.mobil.fragments.TitleBarFragment;
import at.cysaro.mobil.fragments.ToolBarFragment;
import at.cysaro.mobil.fragments.ToolBarListFragment;
import at.cysaro.mobil.fragments.WebViewFragment;
import at.cysaro.mobil.fragments.viewmodelobjects.ContentViewModel;
import at.cysaro.mobil.helper.Helper;
import at.cysaro.mobil.helper.Log;
import at.cysaro.mobil.manager.DSManager;
import at.cysaro.mobil.manager.businessobjects.Article;
import at.cysaro.mobil.manager.businessobjects.BootstrapData;
import at.cysaro.mobil.manager.businessobjects.PageProperties;
import at.cysaro.mobil.manager.businessobjects.Ressort;
import at.cysaro.mobil.manager.businessobjects.toolbar.BaseToolBarItem;
import at.cysaro.mobil.manager.businessobjects.toolbar.MainToolBarItem;
import at.cysaro.mobil.manager.businessobjects.toolbar.MainToolBarItemListItem;
import at.cysaro.mobil.manager.businessobjects.toolbar.ToolBarItem;
import at.cysaro.mobil.manager.businessobjects.toolbar.ToolBarItemSubItem;
import at.cysaro.mobil.renderer.sidebar.OnRessortSidebarListener;
import at.cysaro.mobil.renderer.sidebar.RessortSidebar;
import at.cysaro.mobil.renderer.sidebar.RessortSidebarIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements OnRessortSidebarListener {

    /**
     * The saved-state key and the intent extra key hold the same string, so a view model is stored
     * under one name whether it came from load through an intent or from onSaveInstanceState.
     */
    private static final String KEY_VIEW_MODEL = "contentViewModel";
    private static final String EXTRA_VIEW_MODEL = "contentViewModel";

    /**
     * Request code passed by startSitemapActivity; onActivityResult ignores results that carry any
     * other code.
     */
    private static final int REQUEST_CODE_SITEMAP = 9999;
    /**
     * Tag under which addToolBarListFragment adds the list; removeToolBarListFragment and updateUI
     * find the fragment again by this tag alone.
     */
    private static final String FRAGMENT_TAG_TOOL_BAR_LIST = "toolBarListFragment";

    // Data
    private ContentViewModel viewModel;
    /**
     * Created on the first back press at root level; whether it is still on screen decides if a
     * later back press finishes the activity.
     */
    private Toast exitToast;
    /**
     * Kept in a field so onStart can hand the same listener back to the retained fragment after
     * onStop cleared it.
     */
    private WebViewFragment.OnWebViewFragmentListener onWebViewFragmentListener;
    /**
     * Looked up again on every resume; onTouchEvent reads its visibility and pressed state to tell
     * a tap in the bottom-right corner from a long press.
     */
    private View vSitemapIcon;
    /**
     * Set by the delayed long-press check once it has opened the portrait sidebar, so the
     * following ACTION_UP does not also open the sitemap.
     */
    private boolean isLongClickSitemap;

    // UI
    private RelativeLayout rlRoot, rlSplash;
    /**
     * Either inflated from the layout or built by addPortraitSidebar; removePortraitSidebar sets
     * it back to null once it takes the views out.
     */
    private RessortSidebar sidebar;
    /**
     * Only non-null while a sidebar built by addPortraitSidebar is on screen.
     */
    private RessortSidebarIndicator sidebarIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        rlSplash = (RelativeLayout) findViewById(R.id.rlSplash);
        rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);

        // Sidebar from the layout, if there is one
        sidebar = (RessortSidebar) findViewById(R.id.categorysidebar);
        // The layout may lack a sidebar. When it has one, reloadSidebar fills it from the
        // bootstrap data DSManager already holds, and the bootstrap success callback fills it
        // again once fresh data has arrived.
        if (sidebar != null) {
            sidebar.setListener(this);
            reloadSidebar();
        }

        // Toolbar
        ToolBarFragment toolBarFragment = (ToolBarFragment) getSupportFragmentManager().findFragmentById(R.id.toolBarFragment);
        // A tap on the main toolbar item toggles the list. An open list is only closed; otherwise
        // a new list with the item's entries is opened, and an item with no entry list opens
        // nothing.
        toolBarFragment.setOnToolBarFragmentListener(new ToolBarFragment.OnToolBarFragmentListener() {

            @Override
            public void onMainToolBarItemClick(MainToolBarItem item) {
                // If the toolbar list fragment is shown, only remove it
                if (removeToolBarListFragment() == false) {
                    // Show the toolbar list
                    if (item != null && item.getItems() != null) {
                        List<MainToolBarItemListItem> items = item.getItems();
                        ToolBarListFragment toolBarListFragment = ToolBarListFragment.newInstance(items);
                        toolBarListFragment.setOnToolBarListFragmentListener(new ToolBarListFragment.OnToolBarListFragmentListener() {

                            @Override
                            public void onItemClick(MainToolBarItemListItem item) {
                                // Create view model and load
                                ContentViewModel viewModel = new ContentViewModel(ContentViewModel.ViewMode.ROOT);
                                // Each entry becomes a ROOT view model carrying the entry's name,
                                // URL and ID, plus the ressort that DSManager finds for that ID.
                                // load then decides from the model's load mode whether to stay
                                // here or start RootActivity.
                                viewModel.setLabel(item.getName());
                                viewModel.bindUri(item.getUrl());
                                viewModel.setRessortID(item.getID());
                                viewModel.bindRessort(DSManager.getInstance(MainActivity.this).getRessort(item.getID()));
                                load(viewModel);

                                // Also remove the ToolBarListFragment
                                removeToolBarListFragment();
                            }

                            @Override
                            public void onCloseClick() {
                                // Remove the ToolBarListFragment
                                removeToolBarListFragment();
                            }

                        });

                        // Add fragment
                        addToolBarListFragment(toolBarListFragment);
                    }
                }
            }
        });

        // Titlebar
        TitleBarFragment titleBarFragment = (TitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.titleBarFragment);
        // The title bar fragment may be absent from the layout, so its click and paging listeners
        // are only set when it is found.
        if (titleBarFragment != null) {
            titleBarFragment.setOnTitleBarFragmentListener(new TitleBarFragment.OnTitleBarFragmentListener() {

                @Override
                public void onReloadClick() {
                    // Reload keeps the current view model and only asks the retained web view to
                    // load its URL again.
                    WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
                    if (webViewFragment != null) {
                        webViewFragment.reload();
                    }
                }

                @Override
                public void onLogoClick() {
                    // The logo always opens the first root ressort as a ROOT view model; nothing
                    // happens when DSManager has no root ressort at index 0.
                    Ressort ressort = DSManager.getInstance(MainActivity.this).getRootRessortAtIndex(0);
                    if (ressort != null) {
                        load(new ContentViewModel(ressort, ContentViewModel.ViewMode.ROOT));
                    }
                }

                // Both close and back in the title bar finish this activity instead of popping
                // fragments, so they return to whichever activity started this one.
                @Override
                public void onCloseClick() {
                    finish();
                }

                @Override
                public void onBackClick() {
                    finish();
                }

            });

            // The paging items carry the neighbour Article in their tags, which updateUI sets. A
            // disabled item has a null tag, and null fails the instanceof check, so the tap is
            // ignored.
            titleBarFragment.setOnPagingClickListener(new TitleBarFragment.OnPagingClickListener() {

                @Override
                public void onPagingUpClick(Object tag) {
                    // The tag is the target article
                    if (tag instanceof Article) {
                        // The neighbour article opens EMBEDDED, so load takes its in-place branch:
                        // it replaces the view model here and reloads the web view rather than
                        // starting a new activity.
                        load(new ContentViewModel((Article) tag, ContentViewModel.ViewMode.DEFAULT, ContentViewModel.LoadMode.EMBEDDED));
                    }
                }

                @Override
                public void onPagingDownClick(Object tag) {
                    // The tag is the target article
                    if (tag instanceof Article) {
                        load(new ContentViewModel((Article) tag, ContentViewModel.ViewMode.DEFAULT, ContentViewModel.LoadMode.EMBEDDED));
                    }
                }

            });
        }

        // Creating this listener to re-use it for toolBarFragment and titleBarFragment
        BaseBarFragment.OnToolBarItemClickListener onToolBarItemClickListener = new BaseBarFragment.OnToolBarItemClickListener() {

            // The same listener serves both bars. An item with exactly one sub-item loads that
            // sub-item's URL, an item with several opens SharingFragment with all of them, and an
            // item whose list is null does nothing.
            @Override
            public void onToolBarItemClick(ToolBarItem item) {
                // Do nothing if the item has no sub-items
                if (item.getItems() != null) {
                    // A single sub-item is loaded directly
                    if (item.getItems().size() == 1) {
                        ToolBarItemSubItem toolBarItemSubItem = item.getItems().get(0);

                        // Create new view model and load URI
                        ContentViewModel viewModel = new ContentViewModel();
                        viewModel.bindUri(toolBarItemSubItem.getUrl());
                        // The new model keeps the current ressort ID, so the sidebar selection set
                        // by updateUI stays on the same ressort after the sub-item loads.
                        viewModel.setRessortID(MainActivity.this.viewModel.getRessortID());

                        // Set label
                        if (TextUtils.isEmpty(viewModel.getLabel()) && MainActivity.this.viewModel.getLabel() != null) {
                            // The current label is only copied when binding the URI left the new
                            // model's label empty.
                            viewModel.setLabel(MainActivity.this.viewModel.getLabel());
                        }

                        // If this is an embedded load mode, set view mode from current view model
                        if (viewModel.getLoadMode() == ContentViewModel.LoadMode.EMBEDDED) {
                            // When the bound URI yields an embedded load with the DEFAULT view
                            // mode, the current view mode is copied over. An embedded load inside
                            // a modal page therefore keeps the modal title bar layout.
                            if (viewModel.getViewMode() == ContentViewModel.ViewMode.DEFAULT) {
                                viewModel.setViewMode(MainActivity.this.viewModel.getViewMode());
                            }
                        }

                        // Load view model
                        load(viewModel);

                    } else {
                        // More than one sub item, so we have to show the sharing options
                        // Show Fragment
                        SharingFragment sharingFragment = SharingFragment.newInstance(item.getItems());
                        // Adding SharingFragment over rlRoot with a back stack entry lets the back
                        // key close it. While it is open, onBackPressed sees a non-zero back stack
                        // count and does not show the exit toast.
                        FragmentManager fragmentManager  = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.add(R.id.rlRoot, sharingFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            }

        };
        toolBarFragment.setOnToolBarItemClickListener(onToolBarItemClickListener);
        titleBarFragment.setOnToolBarItemClickListener(onToolBarItemClickListener);

        // Webview
        WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
        // Retaining the fragment across configuration changes keeps its loaded page. The restore
        // path at the end of onCreate checks hasContent so it does not load that page a second
        // time.
        webViewFragment.setRetainInstance(true);
        onWebViewFragmentListener = new WebViewFragment.OnWebViewFragmentListener() {

            @Override
            public void onReceivedPageProperties(PageProperties pageProperties) {
                // Reset colors to the defaults from the bootstrap data
                MainActivity.this.viewModel.setColor(DSManager.getInstance(MainActivity.this).getBootstrapData().getDefaultSettingsColor());
                // Both colors are reset to the bootstrap defaults before any page properties are
                // bound. A page therefore starts from the defaults instead of inheriting the
                // previous page's colors. This step reads getBootstrapData without a check, so
                // bootstrap data must already be loaded.
                MainActivity.this.viewModel.setContextColor(DSManager.getInstance(MainActivity.this).getBootstrapData().getDefaultSettingsContextColor());

                // Null page properties leave the view model with only the reset colors, and
                // neither the bars nor the toolbar icons are updated.
                if (pageProperties != null) {
                    // Bind to current view model
                    MainActivity.this.viewModel.bindPageProperties(pageProperties);

                    // Store the child articles of the ressort
                    DSManager.getInstance(MainActivity.this).setArticleChildrenForRessort(pageProperties.getID(), pageProperties.getChildArticles());
                    // The page's child articles are stored under the page ID before the view model
                    // is bound to the ressort and, for articles, to its up and down neighbours.
                    MainActivity.this.viewModel.bindRessort(MainActivity.this);

                    // Children for articles
                    if (MainActivity.this.viewModel.getType() == ContentViewModel.Type.ARTICLE) {
                        // Bind next/prev article
                        MainActivity.this.viewModel.bindUpAndDownArticles(MainActivity.this);
                    }

                    // Update UI
                    MainActivity.this.updateUI();

                    // Get all possible tool bar items from current view model
                    List<BaseToolBarItem> toolBarItems = MainActivity.this.viewModel.getAllToolBarItems();

                    // Now start loading the currently possible tool bar item icons
                    Log.d(MainActivity.this, "Received page properties, downloading tool bar item icons now.");
                    // Icons are requested only after updateUI has handed the current items to the
                    // bars. The icon listener gets the fragment manager so it can reach those bars
                    // when the downloads finish.
                    DSManager.getInstance(MainActivity.this).loadToolBarItemIcons(toolBarItems, new LoadToolBarItemsIconsListener(getSupportFragmentManager()));
                }
            }

            // Runs each time a page finishes loading. The splash fade only happens while rlSplash
            // still exists. The time stamp feeds the staleness check in onResume.
            @Override
            public void onLoadFinished() {
                // Hide splash screen again
                hideSplash();

                // Set time the view model was loaded
                if (viewModel != null) {
                    viewModel.setLoadedMillis(System.currentTimeMillis());
                }
            }

            @Override
            public void onLoadUrl(String url) {
                // Create new view model
                ContentViewModel viewModel = new ContentViewModel();
                // A link followed inside the page starts a fresh view model from its URL, with the
                // current label passed on as the parent label. load then fills in missing colors
                // and the parent ressort from the current model.
                viewModel.bindUri(url);

                // Pass label from this view model onto the next one
                viewModel.setParentLabel(MainActivity.this.viewModel.getLabel());

                // Load new view model
                load(viewModel);
            }

            @Override
            public void onLoadUrlExternal(String url) {
                // A null URL is ignored. Otherwise the system picks an app to view it outside this
                // activity; a URL that no app views is only logged.
                if (url != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.w(MainActivity.this, "No activity views " + url, e);
                    }
                }
            }

            @Override
            public void onLoadFailed() {

                // An error occured, show alert dialog with retry and OK button
                // The OK button closes the activity
                showErrorRetryDialog(getString(R.string.error_message_connection), new OnDialogRetryClickListener() {

                    @Override
                    public void onRetryClick() {
                        // Reload webview
                        WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
                        if (webViewFragment != null) {
                            webViewFragment.reload();
                        }
                    }

                    @Override
                    public void onOkClick() {
                        // Finish activity
                        finish();
                    }

                });
            }

            @Override
            public void onNotifyNativeClient(Uri uri) {
                // Hide or show the toolbar or titlebar as requested by the page

                if (uri.getHost().equalsIgnoreCase("setVisibilityOfBars")) {
                    String visibilityObject = uri.getQueryParameter("visibilityObject");
                    String setVisibility = uri.getQueryParameter("setVisibility");
                    if (visibilityObject != null && setVisibility != null) {
                        boolean isVisible = true;
                        if (setVisibility.equalsIgnoreCase("hide")) {
                            isVisible = false;
                        }
                        if (visibilityObject.equalsIgnoreCase("both")) {
                            viewModel.setShowTitleBar(isVisible);
                            viewModel.setShowToolBar(isVisible);
                        } else if (visibilityObject.equalsIgnoreCase("navbar")) {
                            viewModel.setShowTitleBar(isVisible);
                        } else if (visibilityObject.equalsIgnoreCase("toolbar")) {
                            viewModel.setShowToolBar(isVisible);
                        }
                        // updateUI turns the changed flags into show or hide fragment transactions
                        // on the bars.
                        updateUI();
                    }
                }
            }
        };
        webViewFragment.setOnWebViewFragmentListener(onWebViewFragmentListener);

        // Check if we have some content to load or need to do initial setup
        if (getIntent().hasExtra(EXTRA_VIEW_MODEL) || (savedInstanceState != null && savedInstanceState.containsKey(KEY_VIEW_MODEL))) {

            // Get view model from intent or savedInstanceState
            boolean isFromIntentExtras = true;
            Serializable serializable = null;

            // Saved state is read first, and the intent extra is used only when saved state holds
            // no model. After recreation, isFromIntentExtras is false even though the intent still
            // carries the old extra.
            if (savedInstanceState != null && savedInstanceState.containsKey(KEY_VIEW_MODEL)) {
                isFromIntentExtras = false;
                serializable = savedInstanceState.getSerializable(KEY_VIEW_MODEL);
                Log.d(this, "View model in saved instance state: " + serializable);
            }

            if (serializable == null) {
                serializable = getIntent().getSerializableExtra(EXTRA_VIEW_MODEL);
                Log.d(this, "View model in intent extras: " + serializable);
            }

            // Check type of view model
            // Only do stuff if we have one
            if (serializable instanceof ContentViewModel) {
                viewModel = (ContentViewModel) serializable;

                // If this is saved instance state and webview fragment retained its instance, don't overwrite webview
                if (isFromIntentExtras || webViewFragment.hasContent() == false) {
                    webViewFragment.setUrlString(viewModel.getUri());
                    webViewFragment.load(true, viewModel.getColor());
                }

                // Update UI
                updateUI();
            } else {
                // Without a usable model nothing loads and the bars keep their layout defaults.
                Log.d(this, "A view model was expected, but not found or not of type ContentViewModel! This should not happen.");
            }

        } else {
            // We need to do the initial setup: show splash screen and load the bootstrap data
            // Don't allow screen rotation in the beginning
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Portrait stays locked until hideSplash's fade has ended. loadBootstrapData opens the
            // first root ressort, and its finished load hides the splash.
            showSplash();
            loadBootstrapData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume so the corner hit test in onTouchEvent works on the current
        // view.
        vSitemapIcon = findViewById(R.id.toolbarRightItem);

        // Add transition animation
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // If more time elapsed than the view model is allowed to be shown, reload
        if (viewModel != null) {
            // A load time of zero or less means no page has finished loading yet, so the age check
            // is skipped. Example: loaded at 10000 ms with a maximum of 60000 ms, a resume at
            // 75000 ms gives an age of 65000, which is over the maximum, so the page reloads.
            if (viewModel.getLoadedMillis() > 0) {
                if ((System.currentTimeMillis() - viewModel.getLoadedMillis()) > viewModel.getMaximalMillis()) {
                    WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
                    if (webViewFragment != null) {
                        webViewFragment.reload();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Popping the list here keeps it from still being open when the user comes back.
        super.onPause();

        // Remove toolbarlistfragment if it's there
        removeToolBarListFragment();
    }

    /**
     * Shows the splash screen
     */
    void showSplash() {
        if (rlSplash != null) {
            rlSplash.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades out and removes the splash screen
     */
    void hideSplash() {
        // rlSplash is set to null once the fade ends, so any later call, such as from each
        // finished page load, does nothing.
        if (rlSplash != null) {
            // Fade it out beautifully
            Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The splash is taken out of rlRoot for good; showSplash cannot bring it back
                    // after this.
                    rlRoot.removeView(rlSplash);
                    rlSplash = null;
                    // Allow screen rotation again after hiding the splash screen
                    if (viewModel != null) {
                        // Rotation is unlocked again except for MODAL view models, which stay in
                        // portrait. If no view model exists yet, the lock also stays.
                        if (viewModel.getViewMode() != ContentViewModel.ViewMode.MODAL) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                    }
                }

            });
            rlSplash.startAnimation(anim);
        }
    }

    /**
     * Starts loading webView given the current ContentViewModel
     *
     * @param model The {@link at.cysaro.mobil.fragments.viewmodelobjects.ContentViewModel} to load.
     */
    public void load(ContentViewModel model) {
        // Remove Portrait Mode Sidebar
        removePortraitSidebar(false);

        // Remove ToolBarListFragment if it's there
        removeToolBarListFragment();

        // Inherit missing colors and the parent information from the current view model
        if (viewModel != null) {
            // A color of -1 marks an unset color, which is then taken from the current view model.
            // Both colors are inherited independently.
            if (model.getColor() == -1) {
                model.setColor(viewModel.getColor());
            }
            if (model.getContextColor() == -1) {
                model.setContextColor(viewModel.getContextColor());
            }
            // Parent info depends on the current page. A ressort becomes the new page's parent
            // ressort and label. An article passes on its own parent ressort, and its parent label
            // too unless the new model already has one.
            switch (viewModel.getType()) {
                case RESSORT:
                    model.setParentRessortID(viewModel.getID());
                    model.setParentLabel(viewModel.getLabel());
                    break;
                case ARTICLE:
                    model.setParentRessortID(viewModel.getParentRessortID());
                    if (model.getParentLabel() == null) {
                        model.setParentLabel(viewModel.getParentLabel());
                    }
                    break;
                default:
                    break;
            }
        }

        // Embedded and inline models replace the view model here, update the bars at once and
        // reload the web view. Any other load mode starts a new activity and leaves this
        // activity's view model unchanged.
        if (model.getLoadMode() == ContentViewModel.LoadMode.EMBEDDED || model.getLoadMode() == ContentViewModel.LoadMode.INLINE) {
            // Save view model
            viewModel = model;

            // Update UI
            updateUI();

            // Update url
            WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
            if (webViewFragment != null) {
                webViewFragment.setUrlString(model.getUri());
                webViewFragment.load();
            }
        } else {
            // Create new intent
            Intent intent;
            switch (model.getViewMode()) {

                case ROOT:
                    // Root
                    intent = new Intent(this, RootActivity.class);
                    // For ROOT, CLEAR_TOP closes any activities above an existing RootActivity in
                    // its task, and NEW_TASK is added as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;

                case MODAL:
                    // Modal
                    intent = new Intent(this, ModalActivity.class);
                    break;

                // Any other view mode opens another MainActivity, whose onCreate finds the model
                // under EXTRA_VIEW_MODEL and loads it.
                default:
                    // Default
                    intent = new Intent(this, MainActivity.class);
                    break;

            }

            // Bind view model
            intent.putExtra(MainActivity.EXTRA_VIEW_MODEL, model);

            // Start intent
            startActivity(intent);
        }
    }

    /**
     * Updates the UI elements (webView is not touched / reloaded) like colors, buttons and nav stack based on the current ContentViewModel
     */
    private void updateUI() {
        // Apply the view model to all the UI widgets
        if (viewModel != null) {

            // The main color paints the root background, and in modal mode the title bar too. The
            // context color paints the title bar in every other mode.
            int color = viewModel.getColor();
            int contextColor = viewModel.getContextColor();

            // Main layout view
            if (rlRoot != null) {
                rlRoot.setBackgroundColor(color);
            }

            // ToolBar Fragment
            ToolBarFragment toolBarFragment = (ToolBarFragment) getSupportFragmentManager().findFragmentById(R.id.toolBarFragment);
            if (toolBarFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Modal pages never show the toolbar, whatever the showToolBar flag says.
                if (viewModel.getViewMode() != ContentViewModel.ViewMode.MODAL && viewModel.isShowToolBar()) {
                    ft.show(toolBarFragment);
                } else {
                    ft.hide(toolBarFragment);
                }
                ft.commit();

                // Assign tool bar items
                toolBarFragment.setToolBarItems(viewModel.getToolBarItems());

                // Assign main tool bar item
                toolBarFragment.setMainToolBarItem(viewModel.getMainToolBarItem());
            } else {
                Log.w(this, "Could not find toolbar fragment!");
            }

            // Title bar fragment
            TitleBarFragment titleBarFragment = (TitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.titleBarFragment);
            if (titleBarFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (viewModel.isShowTitleBar() == false) {
                    ft.hide(titleBarFragment);
                } else {
                    ft.show(titleBarFragment);
                }
                ft.commit();

                // Reset properties
                titleBarFragment.setTitle(null);

                // Check if this is a page 1 ressort
                boolean isRessortPage1 = DSManager.getInstance(this).isPage1Ressort(viewModel.getRessortID());

                // Defaults for normal mode
                titleBarFragment.setTitle(isRessortPage1 == false && viewModel.getType() == ContentViewModel.Type.RESSORT && viewModel.getLabel() != null ? "\u203A " + viewModel.getLabel() : "");
                // The title set just above shows the label after a single right angle quote only
                // for ressorts that are not page 1 ressorts and have a label. For example, a label
                // Sport gives "› Sport". All other pages get an empty title, which modal mode then
                // replaces with its plain label.
                titleBarFragment.setColor(contextColor);

                // Assign tool bar items
                titleBarFragment.setToolBarItems(viewModel.getToolBarItems());

                // Three layouts follow: MODAL, any view mode other than ROOT, and ROOT.
                if (viewModel.getViewMode() == ContentViewModel.ViewMode.MODAL) {
                    // Modal
                    // Title names
                    titleBarFragment.setTitle(viewModel.getLabel() != null ? viewModel.getLabel() : "");
                    titleBarFragment.centerTitleTextView();
                    // Buttons
                    titleBarFragment.showCloseItem();
                    titleBarFragment.showReloadItem();
                    // Colors
                    titleBarFragment.setColor(color);
                    // Logo
                    titleBarFragment.hideLogo();

                } else if (viewModel.getViewMode() != ContentViewModel.ViewMode.ROOT) {
                    // Default
                    // Back button
                    if (viewModel.getType() != ContentViewModel.Type.RESSORT) {
                        // Show back button when this isn't a ressort
                        if (viewModel.getParentLabel() != null) {
                            // A non-ressort page without a parent label leaves the back button in
                            // whatever state the previous page set.
                            titleBarFragment.showBackButton(viewModel.getParentLabel());
                        }
                    } else {
                        // Hide back button
                        titleBarFragment.hideBackButton();
                    }

                    // Paging
                    if (viewModel.getType() == ContentViewModel.Type.ARTICLE) {
                        // Show paging
                        titleBarFragment.showPagingItems(true);

                        // Enable/disable left item
                        if (viewModel.getUpArticle() != null) {
                            // Each paging item is either enabled and tagged with its neighbour
                            // article, or disabled with a null tag that the paging listener then
                            // ignores.
                            titleBarFragment.setLeftPagingItemEnabled(true);

                            // Store in tag
                            titleBarFragment.setLeftPagingItemTag(viewModel.getUpArticle());
                        } else {
                            titleBarFragment.setLeftPagingItemEnabled(false);

                            // Null tag
                            titleBarFragment.setLeftPagingItemTag(null);
                        }

                        // Enable/disable right item
                        if (viewModel.getDownArticle() != null) {
                            titleBarFragment.setRightPagingItemEnabled(true);

                            // Store in tag
                            titleBarFragment.setRightPagingItemTag(viewModel.getDownArticle());
                        } else {
                            titleBarFragment.setRightPagingItemEnabled(false);

                            // Null tag
                            titleBarFragment.setRightPagingItemTag(null);
                        }

                        // Hide paging if both items are hidden
                        if (viewModel.getUpArticle() == null && viewModel.getDownArticle() == null) {
                            // With neither neighbour present, this hides the paging items that
                            // were shown above.
                            titleBarFragment.hidePagingItems();
                        }
                    } else {
                        titleBarFragment.hidePagingItems();
                    }
                } else {
                    // Root
                    // Buttons
                    titleBarFragment.hideBackButton();
                    // Paging
                    titleBarFragment.hidePagingItems();
                }
            } else {
                Log.w(this, "Could not find titlebar fragment!");
            }

            // Update tool bar list fragment if there is one currently visible
            ToolBarListFragment toolBarListFragment = (ToolBarListFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TOOL_BAR_LIST);
            // An open list is refreshed with the new main toolbar item's entries. If the new model
            // has no main item, the list keeps its old entries.
            if (toolBarListFragment != null && viewModel.getMainToolBarItem() != null) {
                toolBarListFragment.setItems(viewModel.getMainToolBarItem().getItems());
                toolBarListFragment.updateUI();
            }

            // Horizontal sidebar
            if (sidebar != null) {
                if (viewModel.getRessortID() != null) {
                    // The sidebar selection only changes for models that carry a ressort ID.
                    sidebar.setSelectedRessort(viewModel.getRessortID());
                }
            }
        } else {
            Log.i(this, "Could not update UI because view model is null!");
        }
    }

    /**
     * Asks DSManager for bootstrap data. A null result or an empty ressort list ends in an error
     * dialog that finishes the activity. A failure offers a retry, which calls this method again
     * and so requests the data anew.
     */
    private void loadBootstrapData() {
        DSManager.getInstance(this).loadBootstrapData(new DSManager.OnLoadBootstrapDataListener() {
            public void onSucceeded(BootstrapData bootstrapData) {
                if (bootstrapData != null && bootstrapData.getChildren() != null && bootstrapData.getChildren().size() > 0) {
                    // Reload sidebar now that we have ressorts available
                    reloadSidebar();

                    // Load first rootressort
                    Ressort ressort = DSManager.getInstance(MainActivity.this).getRootRessortAtIndex(0);
                    if (ressort != null) {
                        // The view model is set directly rather than through load, so nothing is
                        // inherited and the bars are not updated here. updateUI runs once the page
                        // reports its properties.
                        viewModel = new ContentViewModel(ressort, ContentViewModel.ViewMode.ROOT);

                        // Get a reference to the webViewFragment
                        WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
                        if (webViewFragment != null) {
                            // Assign content view model
                            webViewFragment.setUrlString(viewModel.getUri());
                            webViewFragment.load(false);
                        }
                    }
                } else {
                    Log.i(this, "Bootstrap data has no children (= ressorts)!");
                    showErrorDialog(new OnDialogClickListener() {

                        @Override
                        public void onOkClick() {
                            // Finish app
                            finish();
                        }

                    });
                }
            }

            public void onFailed() {
                showErrorRetryDialog(getString(R.string.error_message_connection), new OnDialogRetryClickListener() {

                    @Override
                    public void onRetryClick() {
                        loadBootstrapData();
                    }

                    @Override
                    public void onOkClick() {
                        // Finish app
                        finish();
                    }

                });
            }

        });
    }

    /**
     * Remove the portrait mode sidebar
     */
    private void removePortraitSidebar(boolean animate) {
        // Only acts in portrait, and only when both the sidebar and the indicator exist. A sidebar
        // from the layout without an indicator is never removed here. load calls this with false,
        // so any navigation closes the portrait sidebar without an animation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (sidebar != null && sidebarIndicator != null) {
                if (animate) {
                    sidebar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sitemap_pop_down));
                }

                RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rlContent);
                rlContent.removeView(sidebar);
                rlContent.removeView(sidebarIndicator);
                sidebar = null;
                sidebarIndicator = null;
            }
        }
    }

    /**
     * Add the portrait mode sidebar
     */
    public void addPortraitSidebar(boolean animate) {
        // Builds the sidebar in code, only in portrait and only when neither it nor the indicator
        // exists. It is 43 dp wide and full height on the right edge of rlContent, with a 100 by
        // 20 dp indicator to its left. Bootstrap data is read first, so it must already be loaded.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ArrayList<Ressort> ressorts = DSManager.getInstance(this).getBootstrapData().getChildren();
            if (sidebar == null && sidebarIndicator == null) {
                View view = findViewById(R.id.rlContent);
                if (view != null) {
                    // -- Add ressort sidebar
                    RessortSidebar ressortSidebar = new RessortSidebar(this, ressorts);
                    // The sidebar takes the id R.id.indicator so that the indicator's LEFT_OF rule
                    // below can anchor to it.
                    ressortSidebar.setId(R.id.indicator);
                    ressortSidebar.setBackgroundResource(R.drawable.categorysidebargradient);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) Helper.convertDipToPixels(this, 43), ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                    ressortSidebar.setLayoutParams(layoutParams);
                    ressortSidebar.setClickable(true);
                    ressortSidebar.setListener(this);
                    ressortSidebar.setVisibility(View.VISIBLE);
                    if (viewModel != null) {
                        if (viewModel.getRessortID() != null) {
                            // The current ressort is preselected so the new sidebar opens on the
                            // page being shown.
                            ressortSidebar.setSelectedRessort(viewModel.getRessortID());
                        }
                    }
                    RelativeLayout rlContent = (RelativeLayout) view;
                    rlContent.addView(ressortSidebar);
                    sidebar = ressortSidebar;

                    if (animate) {
                        ressortSidebar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sitemap_pop_up));
                    }

                    // -- Add indicator which shows current ressort
                    RessortSidebarIndicator indicator = new RessortSidebarIndicator(this);
                    RelativeLayout.LayoutParams iLayoutParams = new RelativeLayout.LayoutParams((int) Helper.convertDipToPixels(this, 100), (int) Helper.convertDipToPixels(this, 20));
                    iLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.indicator);
                    indicator.setLayoutParams(iLayoutParams);
                    indicator.setId(R.id.rootLayout);
                    rlContent.addView(indicator);
                    sidebarIndicator = indicator;
                }
            }
        }
    }


    /**
     * The back stack entry lets removeToolBarListFragment close the list with popBackStack, and
     * lets the back key close it as well.
     */
    public void addToolBarListFragment(ToolBarListFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.rlContent, fragment, FRAGMENT_TAG_TOOL_BAR_LIST);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        // Cancel toast
        if (exitToast != null) {
            // Cancelling keeps the exit hint from staying on screen after the activity has gone.
            exitToast.cancel();
        }

        super.onDestroy();
    }

    /**
     * Does nothing when there is no sidebar or DSManager holds no bootstrap data yet.
     */
    public void reloadSidebar() {
        BootstrapData data = DSManager.getInstance(this).getBootstrapData();

        // Horizontal sidebar
        if (sidebar != null) {
            if (data != null) {
                sidebar.setRessorts(data.getChildren());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The user selected a ressort in the sitemap activity
        if (requestCode == REQUEST_CODE_SITEMAP) {
            if (resultCode == RESULT_OK) {
                // A ressort picked in the sitemap goes through onRessortSelected, the same path as
                // a sidebar tap. Any other result is ignored.
                Serializable serializable = data.getSerializableExtra(SitemapActivity.EXTRA_SELECTED_RESSORT);
                if (serializable instanceof Ressort) {
                    onRessortSelected((Ressort) serializable);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the content view model
        if (viewModel != null) {
            // The model stored here is what onCreate prefers over the intent extra when the
            // activity is recreated.
            outState.putSerializable(KEY_VIEW_MODEL, viewModel);
        }
    }

    @Override
    public void onBackPressed() {
        // On the root layer without back stack entries, ask before finishing
        if (viewModel != null && (viewModel.getViewMode() != ContentViewModel.ViewMode.ROOT || getSupportFragmentManager().getBackStackEntryCount() != 0)) {
            super.onBackPressed();
        } else {
            onBackPressedToFinishActivity();
        }
    }

    /**
     * The first press only shows the toast. A press while the toast is still on screen finishes
     * through the default back handling. A press after it has faded shows it again, so two presses
     * within the short toast duration are needed to leave.
     */
    private void onBackPressedToFinishActivity() {
        if (exitToast == null) {
            exitToast = Toast.makeText(this, getString(R.string.toast_exit), Toast.LENGTH_SHORT);
            exitToast.show();
        } else if (exitToast.getView().isShown()) {
            super.onBackPressed();
        } else {
            exitToast.show();
        }
    }

    @Override
    public void onRessortSelected(Ressort ressort) {
        // Sidebar and sitemap picks always open the ressort as a ROOT view model, which load turns
        // into a RootActivity start unless the ressort's load mode is embedded or inline.
        load(new ContentViewModel(ressort, ContentViewModel.ViewMode.ROOT));
    }

    /**
     * @return the RessortSidebar
     */
    public RessortSidebar getHorizontalSidebar() {
        return sidebar;
    }

    /**
     * Sets the sidebar and selects the current ressort in it.
     */
    public void setHorizontalSidebar(RessortSidebar sidebar) {
        // The new sidebar is selected right away, so it must be non-null whenever the current
        // model carries a ressort ID.
        this.sidebar = sidebar;
        if (viewModel != null) {
            if (viewModel.getRessortID() != null) {
                this.sidebar.setSelectedRessort(viewModel.getRessortID());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // The menu key opens the sitemap for a result, and the key event is still passed on to the
        // default handling.
        if (keycode == KeyEvent.KEYCODE_MENU) {
            // Show sitemap
            startSitemapActivity();
        }
        return super.onKeyDown(keycode, e);
    }

    /**
     * Returns true only when the tagged list was visible and a pop was requested. It pops the top
     * back stack entry, which is the one addToolBarListFragment pushed when nothing was added
     * after the list. The first toolbar tap uses the result so that it closes an open list instead
     * of stacking a second one.
     */
    private boolean removeToolBarListFragment() {
        // If the toolbar list fragment is shown, remove it
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TOOL_BAR_LIST);
        if (fragment != null && fragment.isVisible()) {
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Add webview fragment listener
        WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
        if (webViewFragment != null) {
            // The retained web view fragment outlives this activity instance, so the listener
            // cleared in onStop is handed back here.
            webViewFragment.setOnWebViewFragmentListener(onWebViewFragmentListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Remove webview fragment listener
        WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
        if (webViewFragment != null) {
            // Clearing the listener stops page callbacks from reaching this activity while it is
            // stopped.
            webViewFragment.setOnWebViewFragmentListener(null);
        }
    }

    private void startSitemapActivity() {
        Intent i = new Intent(this, SitemapActivity.class);
        startActivityForResult(i, REQUEST_CODE_SITEMAP);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity are also passed to a visible sidebar.
        if (sidebar != null) {
            if (sidebar.getVisibility() == View.VISIBLE) {
                sidebar.onTouchEvent(event);
            }
        }
        // In portrait, the bottom-right corner works as the sitemap button. A tap there opens the
        // sitemap activity, a press held for 500 ms opens the portrait sidebar instead, and a
        // release anywhere else passes the event to the sidebar and removes it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isLongClickSitemap = false;
                // The press must start in the last 50 dp of the width and the last 40 dp of the
                // height. For example, if 50 dp comes to 150 px on a 1080 px wide display, the raw
                // x must exceed 930.
                if (event.getRawX() > Helper.getDisplayWidthPixels(this) - Helper.convertDipToPixels(this, 50) && event.getRawY() > Helper.getDisplayHeightPixels(this) - Helper.convertDipToPixels(this, 40)) {
                    if (vSitemapIcon.getVisibility() == View.VISIBLE) {
                        vSitemapIcon.setPressed(true);
                        // Start handler to wait for long press
                        Handler handler = new Handler();
                        // After 500 ms the runnable checks whether the icon is still pressed,
                        // which means no ACTION_UP has cleared it yet. It then opens the sidebar
                        // and marks the gesture as a long press.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (vSitemapIcon.isPressed()) {
                                    addPortraitSidebar(true);
                                    isLongClickSitemap = true;
                                }
                            }
                        }, 500);
                    }
                }
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                vSitemapIcon.setPressed(false);
                // The release area uses 50 dp for both width and height. A long press that already
                // opened the sidebar does not start the sitemap.
                if (event.getRawX() > Helper.getDisplayWidthPixels(this) - Helper.convertDipToPixels(this, 50) && event.getRawY() > Helper.getDisplayHeightPixels(this) - Helper.convertDipToPixels(this, 50)
                        && vSitemapIcon.getVisibility() == View.VISIBLE && !isLongClickSitemap) {
                    startSitemapActivity();
                } else {
                    // Any other release passes the event to a present sidebar and then removes it
                    // with an animation. A sidebar from the layout stays, since
                    // removePortraitSidebar also requires the indicator.
                    if (sidebar != null) {
                        sidebar.onTouchEvent(event);
                        removePortraitSidebar(true);
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

}
