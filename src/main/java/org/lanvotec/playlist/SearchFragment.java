/*
 * Downloads an M3U playlist from the address stored in shared preferences and parses it into media
 * items. The items are shown in a list and a grid that two floating buttons switch between, with a
 * horizontal strip of categories built from each item's group title. The initial load, category
 * taps, search text and refreshAdapters each replace both adapters with the same items, and taps
 * in either view resolve the item through the list adapter. Playing sends a view intent for the
 * item's URL to a fixed player package, or shows an update dialog when a new-version id is stored.
 * Interstitial and banner ads are set up after loading, and taps show a loaded interstitial or
 * start loading one.
 */
package org.lanvotec.playlist;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * As the query listener of the search view, each text change filters the channels by title; the
 * action-expand callbacks only allow the action to expand and collapse.
 */
public class SearchFragment extends ListFragment implements MenuItem.OnActionExpandListener,SearchView.OnQueryTextListener {

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * A list with the media items to display
     */
    private ArrayList<MediaItem> channels = new ArrayList<MediaItem>();
    /**
     * Its first entry is "ALL", which the category click handler treats as showing every channel.
     */
    private ArrayList<String> categories = new ArrayList<String>();
    /**
     * Rebuilt on each category tap to hold the channels of the chosen category.
     */
    private ArrayList<MediaItem> searchResults;
    private Boolean loginFlag;

    HorizontalListView categoryList;
    ListView channelList;
    GridView channelGrid;
    FloatingActionButton listFab, gridFab;

    AdView adView;
    private InterstitialAd interstitialAd;
    private Context context;
    CategoryAdapter categoryAdapter = null;
    ChannelListAdapter channelListAdapter = null;
    ChannelGridAdapter channelGridAdapter = null;
    /**
     * Index of the last tapped item; playSelectedChannel looks it up in channelListAdapter, so it
     * matches only while that adapter holds the list on screen.
     */
    int selectedIndex = 0;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        context = this.getActivity();
        // Without this, onCreateOptionsMenu is not called and the search view is never installed.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        // Routes query text to this fragment, so onQueryTextChange filters the channels as the
        // user types.
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Search");
        super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        categoryList = (HorizontalListView)view.findViewById(R.id.listCat);
        channelList = (ListView)view.findViewById(android.R.id.list);
        channelGrid=(GridView)view.findViewById(R.id.Grid);
        listFab = (FloatingActionButton) view.findViewById(R.id.fab1);
        gridFab = (FloatingActionButton) view.findViewById(R.id.fab2);
        // The two buttons toggle each other: showing the list hides the list button and shows the
        // grid button, and the grid button does the reverse, so one button offers the other view.
        listFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelGrid.setVisibility(View.GONE);
                channelList.setVisibility(View.VISIBLE);
                gridFab.setVisibility(View.VISIBLE);
                listFab.setVisibility(View.GONE);
                showInterstitialOrLoad();
            }
        });
        gridFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelGrid.setVisibility(View.VISIBLE);
                channelList.setVisibility(View.GONE);
                gridFab.setVisibility(View.GONE);
                listFab.setVisibility(View.VISIBLE);
                showInterstitialOrLoad();
            }
        });

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showInterstitialOrLoad();
                searchResults= new ArrayList<MediaItem>();
                // Position 0 is the "ALL" entry that populateCategories adds first, so it shows
                // every channel unfiltered.
                if (position==0) {
                    try {
                        channelListAdapter = new ChannelListAdapter(getActivity(), R.layout.channellistview, channels);
                        channelListAdapter.notifyDataSetChanged();
                        channelGridAdapter = new ChannelGridAdapter(getActivity(), R.layout.channelgridview, channels);
                        channelGridAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String category = categoryAdapter.getItem(position);
                        for (MediaItem item : channels){
                            // Exact, case-sensitive match against the group title that the
                            // playlist parser stored as the description.
                            if (item.getDescription().equals(category))
                                searchResults.add(item);
                        }
                        channelListAdapter = new ChannelListAdapter(getActivity(), R.layout.channellistview, searchResults);
                        channelListAdapter.notifyDataSetChanged();
                        channelGridAdapter = new ChannelGridAdapter(getActivity(), R.layout.channelgridview, searchResults);
                        channelGridAdapter.notifyDataSetChanged();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // These run outside the try blocks, so if building the filtered adapters throws,
                // the views get whatever adapters the fields held before.
                channelList.setAdapter(channelListAdapter);
                channelGrid.setAdapter(channelGridAdapter);

            }
        });

        channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showInterstitialOrLoad();
                selectedIndex = position;
                // Grid positions index the same items the list adapter holds, so the item to play
                // is resolved through channelListAdapter.
                playSelectedChannel();

            }
        });
        // The playlist address, the ad unit ids and the new-version id are all read by key from
        // this private preferences file.
        prefs = getActivity().getSharedPreferences("loginPrefs1", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        loginFlag = prefs.getBoolean("s1", false);
        try {
            // Blocks until the playlist task finishes, so the adapters and categories below are
            // built from the downloaded list; if the download or parse fails the task yields null,
            // copying it throws, and the catch leaves channels empty and the views without adapters.
            channels = new ArrayList<MediaItem>(new PlaylistLoadTask().execute(prefs.getString("L", "")).get());
            // refresh list view
            channelListAdapter = new ChannelListAdapter(getActivity(), R.layout.channellistview, channels);
            channelList.setAdapter(channelListAdapter);
            // refresh grid view
            channelGridAdapter = new ChannelGridAdapter(getActivity(), R.layout.channelgridview, channels);
            channelGrid.setAdapter(channelGridAdapter);
            // Categories come from the group titles of the loaded channels, so they are built only
            // after the adapters above are set.
            populateCategories(channels);
        }catch (Exception e){
            e.printStackTrace();
        }
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(prefs.getString("IN", ""));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requests the next interstitial as soon as one is closed, so a later tap can show
                // it at once.
                loadInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only a network error opens the dialog from showAdblockDialog; other load
                // failures are ignored.
                if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR){
                    showAdblockDialog();
                }
            }
        });
        // Must come after interstitialAd is assigned, because loadInterstitial uses it without a
        // null check.
        loadInterstitial();
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(prefs.getString("BN",""));
        // The banner is created in code and appended to the lin1 container of the inflated layout.
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.lin1);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.loadAd(adRequest);

        return view;
	}
    private void playSelectedChannel() {
        // A non-empty stored new-version id replaces playback with the update dialog.
        if (!prefs.getString("NV","").equals("")) {
            showUpdateDialog();
        }else {
            try {
                Intent i1 = new Intent(Intent.ACTION_VIEW);
                // The MIME type marks the stream as an HLS playlist; any exception in this block,
                // such as no activity for the set package or an index outside the list, ends in
                // the install dialog.
                i1.setDataAndType(Uri.parse(channelListAdapter.getItem(selectedIndex).getUrl()), "application/x-mpegURL");
                i1.setPackage("org.videolan.vlc");
                startActivity(i1);

            } catch (Exception e) {
                showVlcMissingDialog();
            }
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();

    }




    /**
     * Shows an interstitial if one is ready, otherwise starts loading one so that a later call can
     * show it.
     */
    private void showInterstitialOrLoad() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitial();
        }
    }

    private void loadInterstitial() {
        // Skips a new request while one is loading or an ad is already waiting, so repeated taps
        // do not stack requests.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Puts both views back on the full channel list; onQueryTextChange calls it when the search
     * text is cleared.
     */
    public void refreshAdapters(){

        channelListAdapter = new ChannelListAdapter(getActivity(), R.layout.channellistview, channels);
        channelListAdapter.notifyDataSetChanged();
        channelList.setAdapter(channelListAdapter);
        // refresh grid view
        channelGridAdapter = new ChannelGridAdapter(getActivity(), R.layout.channelgridview, channels);
        channelGridAdapter.notifyDataSetChanged();
        channelGrid.setAdapter(channelGridAdapter);



    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
        showInterstitialOrLoad();
        // As with grid taps, the position indexes the items currently held by channelListAdapter.
        selectedIndex = position;
        playSelectedChannel();

	}

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the search action expand and collapse as usual.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returns true, so submitting does nothing beyond the filtering already done while typing.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Blank or whitespace-only text falls through to refreshAdapters and shows all channels.
        if (newText != null && !newText.trim().isEmpty()) {
            // Starts from a copy of all channels and removes each item whose title does not
            // contain the text, case-insensitively; the text is not trimmed, so typing "new" keeps
            // "Daily News" but "new " with a trailing space does not.
            ArrayList<MediaItem> result = new ArrayList<MediaItem>(channels);
            for (MediaItem item : channels) {
                if (!item.getTitle().toLowerCase().contains(newText.toLowerCase()))
                    result.remove(item);
            }
            channelListAdapter = new ChannelListAdapter(getActivity(), R.layout.channellistview, result);
            channelListAdapter.notifyDataSetChanged();
            channelList.setAdapter(channelListAdapter);
            channelGridAdapter = new ChannelGridAdapter(getActivity(), R.layout.channelgridview, result);
            channelGridAdapter.notifyDataSetChanged();
            channelGrid.setAdapter(channelGridAdapter);

        } else {
            refreshAdapters();

        }

        // Returning false leaves the search view to apply its own default handling of the change.
        return false;
    }

    /**
     * The parameter hides the field of the same name: titles are read from the given list, while
     * "ALL" and each group title are appended to the categories field, which is then replaced by a
     * copy without duplicates.
     */
    public void populateCategories(ArrayList<MediaItem> channels) {
        try {
            categories.add("ALL");
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getDescription() != "") {
                    categories.add(channels.get(i).getDescription());
                }
            }
            // Example: group titles A, B, A give ALL, A, B, A before this call and ALL, A, B after
            // it, keeping first-seen order.
            categories = distinctCategories(categories);
            //Set up listview adapter

            categoryAdapter = new CategoryAdapter(getActivity(), R.layout.categorielist, categories);
            categoryList.setAdapter(categoryAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first occurrence of each string in order, testing each one against the result with
     * contains; if anything throws, the input list is returned unchanged.
     */
    public ArrayList<String> distinctCategories(ArrayList<String> list) {
        try {
            ArrayList<String> result = new ArrayList<String>();
            for (String item : list){
                if (!result.contains(item)) {
                    result.add(item);
                }
            }
            list = result;
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;

    }
    public void showVlcMissingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.dialog_VLC_not_installed_title);
        builder.setMessage(R.string.dialog_VLC_not_installed_message);

        builder.setPositiveButton(R.string.dialog_button_install, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Tries the store app's market URI first; if no activity handles it, the web
                    // page for the same package opens instead.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.videolan.vlc"));
                    startActivity(i);
                } catch (ActivityNotFoundException anf) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=org.videolan.vlc"));
                    startActivity(i);
                }
            }

        });
        builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showInterstitialOrLoad();
                dialog.dismiss();
            }
        });

        builder.setIcon(R.mipmap.ic_launcher);
        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false);
        builder.create().show();
    }
    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("New Version / نسخة جديدة / Nouvelle Version");
        builder.setMessage(getString(R.string.app_name)+" has a new version that you can download from here");

        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The stored new-version value is used as the store package id in both the
                    // market and the web address.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+prefs.getString("NV","")));
                    startActivity(i);
                } catch (ActivityNotFoundException anf) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+prefs.getString("NV","")));
                    startActivity(i);
                }
            }

        });

        builder.setIcon(R.mipmap.ic_launcher);
        // With no negative button and cancel disabled, the dialog can be left only through
        // Download.
        builder.setCancelable(false);
        builder.create().show();
    }
    public void showAdblockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Adblock Detected / تم الكشف عن مانع الاعلانات / Adblock détecté");
        builder.setMessage(getString(R.string.app_name)+" has discovered the Adblock in your Device Please Remove IT");

        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming ends the hosting activity, not just the dialog.
                getActivity().finish();
            }
        });

        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.create().show();
    }






    /**
	 * A task performing a background download and parsing of the M3U playlist
	 * to get a list of MediaItems to be displayed
	 */
	private class PlaylistLoadTask extends
			AsyncTask<String, Integer, ArrayList<MediaItem>> {

		/** parses the ExtInf info element and returns its attributes */
		private HashMap<String, String> parseExtInfoAttributes(String attString) {
			// Stays empty when the input has no comma, so the parsed item gets no title or other
			// attributes.
			HashMap<String, String> attributes = new HashMap<String, String>();
			try {

				// Splits at the first comma: the text before it holds attributes and all the text
				// after it is the title.
				String[] atts = attString.split("[,]", 2);

				if (atts.length >= 2) {

					String params = atts[0].trim();

					// Example: tvg-logo="a b.png" group-title="News",Channel 1 gives title
					// "Channel 1", tvg-logo "a b.png" and group-title "News"; the quotes are
					// dropped and the space inside them is kept.
					attributes.put("title", atts[1].trim());

					StringBuilder paramBuilder = new StringBuilder();
					StringBuilder attBuilder = new StringBuilder();

					boolean doubleQuote = false;
					boolean isValue = false;
					for (int i = 0; i < params.length(); i++) {
						char c = params.charAt(i);
						// An unquoted space ends a pair; a token with no '=' or with an empty
						// value is dropped, so a leading -1 adds nothing.
						if (c == ' ' && !doubleQuote) {
							if (isValue) {
								if ((paramBuilder.length() > 0)
										& (attBuilder.length() > 0)) {
									attributes.put(paramBuilder.toString(),
											attBuilder.toString());
								}
								isValue = false;
							}
							paramBuilder = new StringBuilder();
							attBuilder = new StringBuilder();

						} else if (c == '"') {
							// Quote characters only toggle quoting and never reach the name or the
							// value.
							doubleQuote = !doubleQuote;

						} else if (c == '=' && !isValue) {
							// After the first '=', everything up to the next unquoted space is
							// value, a later '=' included.
							isValue = true;
							continue;

						} else {
							if (isValue) {
								attBuilder.append(c);
							} else {
								paramBuilder.append(c);
							}
						}
					}
					// The last pair has no space after it, so it is stored here once the loop
					// ends.
					if (isValue && (paramBuilder.length() > 0)
							& (attBuilder.length() > 0)) {
						attributes.put(paramBuilder.toString(),
								attBuilder.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return attributes;
		}

		/**
		 * parses and downloads the playlist and returns an ArrayList of
		 * MediaItems
		 */
		protected ArrayList<MediaItem> parsePlaylist(String... sUrl) {
			// Stays null unless an #EXTM3U header line is found, so a response that is not a
			// playlist also yields null.
			ArrayList<MediaItem> result = null;
			HttpURLConnection httpConnection = null;
			try {
				URL url = new URL(sUrl[0]);
				httpConnection = (HttpURLConnection) url
						.openConnection();
				httpConnection.connect();
				InputStream is = httpConnection.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				String line;

				boolean isValid = false;
				String extInfoAtt = "";
				// Lines before the header are skipped; a stream that ends without one leaves
				// isValid false and result null.
				while (!isValid) {
					line = reader.readLine();
					if (line == null)
						break;
					line = line.trim();
					if (line.toLowerCase().startsWith("#extm3u")) {
						isValid = true;
						result = new ArrayList<MediaItem>();
					}
				}
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (!isValid) {
						break;
					} else if (line.toLowerCase().startsWith("#extinf:")) {
						// "#EXTINF:" is 8 characters, so substring(8) keeps what follows the tag;
						// #EXTINF:-1 tvg-logo="x",Name yields -1 tvg-logo="x",Name for attribute
						// parsing.
						if (line.length() > 8) {

							extInfoAtt = line.substring(8).trim();
						}
					} else if (!line.startsWith("#") && line.trim().length() > 5) {
						MediaItem item = new MediaItem();
						item.setUrl(line);

						HashMap<String, String> atts = parseExtInfoAttributes(extInfoAtt);
						if (atts.containsKey("title")) {
							item.setTitle(atts.get("title"));
						}

						// logo takes precedence over tvg-logo when both are present.
						if (atts.containsKey("logo")) {
							item.setThumbnail(atts.get("logo"));
						}else if (atts.containsKey("tvg-logo")) {
							item.setThumbnail(atts.get("tvg-logo"));
						}
						if (atts.containsKey("group-title")) {
							item.setDescription(atts.get("group-title"));
						}
						if (atts.containsKey("mime-type")) {
							item.setMimeType(atts.get("mime-type"));
						}

						result.add(item);

						// Cleared so that a URL without its own #EXTINF line does not inherit the
						// attributes of the previous entry.
						extInfoAtt = "";

					}
				}
				reader.close();
			} catch (Exception e) {
				// Any I/O or parse failure discards the partial list, so callers get null rather
				// than a truncated list.
				result = null;
			} finally {
				// Releases the connection and its stream, also when reading or parsing failed.
				if (httpConnection != null)
					httpConnection.disconnect();
			}
			return result;
		}

		/** invoked after parsing and download has been completed */
		protected void onPlaylistLoaded(ArrayList<MediaItem> result) {
			// Passes the result to AsyncTask's own onPostExecute, which does nothing with it; the
			// fragment takes the list through get() instead.
			super.onPostExecute(result);
		}

		@Override
		protected ArrayList<MediaItem> doInBackground(String... urls) {
			// Runs on a background thread; only the first argument is used, as the playlist URL.
			return parsePlaylist(urls);
		}

		@Override
		protected void onPostExecute(ArrayList<MediaItem> result) {
			onPlaylistLoaded(result);
		}

	}


}
