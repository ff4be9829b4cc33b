/*
 * Search screen where typed text filters the saved search history, and submitting a query shows
 * matching radios below. A query can be submitted by the keyboard search action, by tapping a
 * history or suggestion item (onSearch), or by a speech result, and every path ends in search().
 * search() records the query, hides the history area and feeds a FragmentRadios, which is created
 * on the first search and re-filtered after that. Suggestions come from the api once and are
 * cached in a static list. Speech input mutes the music stream and onActivityResult restores the
 * saved volume.
 */
package com.fenletia.radiosdeperu.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.adapters.AdapterSearches;
import com.fenletia.radiosdeperu.fragments.FragmentRadios;
import com.fenletia.radiosdeperu.listeners.LBoolean;
import com.fenletia.radiosdeperu.listeners.LL;
import com.fenletia.radiosdeperu.listeners.LSearch;
import com.fenletia.radiosdeperu.models.Filter;
import com.fenletia.radiosdeperu.models.Search;
import com.fenletia.radiosdeperu.utils.Analytics;
import com.fenletia.radiosdeperu.utils.Util;
import com.fenletia.radiosdeperu.widgets.AcsBox;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearch extends BasePlayer implements LSearch {

	/**
	 * Request code that lets onActivityResult pick out the speech recognizer's reply.
	 */
	private final int REQ_SPEECH = 101;
	/**
	 * Static, so suggestions fetched once are reused by later instances of this screen in the same
	 * process. An empty reply never fills it, so the next open asks the api again.
	 */
	private static List<Search> mSuggestions = new ArrayList<>();
	private AudioManager am;
	private View mCont, mSpeech, mClear;
	private EditText mSearch;
	private AcsBox mBox;
	private AdapterSearches mAdapter;
	private RecyclerView mListSuggestions, mListHistory;
	private FragmentRadios fragment;
	/**
	 * Music stream volume saved before muting for speech; put back on the result or when the
	 * launch fails.
	 */
	private int volume;

	@Override
	protected int getLayout() {
		return R.layout.activity_search;
	}
	@Override
	protected void onCreate(Bundle instance) {
		super.onCreate(instance);

		setSupportActionBar(findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		mAdapter = new AdapterSearches(this, this);
		// The first fill passes a null query; textChanged later passes the trimmed typed text.
		mAdapter.setItems(data.getSearches(null));

		// Must run before loadSuggestions and the empty check, since both use the views looked up
		// here.
		initSearchViews();
		loadSuggestions();
		// An empty history shows the box's empty state, which initSearchViews configured.
		if(mAdapter.getItemCount() == 0){
			mBox.setEmpty();
		}
		Analytics.getInstance().screen("Search");
	}
	public void initSearchViews() {
		mSearch = findViewById(R.id.search);
		mClear = findViewById(R.id.clear);
		mSpeech = findViewById(R.id.speech);
		mCont = findViewById(R.id.cont);
		mBox = findViewById(R.id.box);
		mListSuggestions = findViewById(R.id.list);
		mListHistory = findViewById(R.id.list2);

		mSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {
				// Every keystroke re-filters the history with trimmed text, so a query of only
				// spaces counts as empty.
				textChanged(s.toString().trim());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String query = v.getText().toString().trim();
				// Only the search action submits, and an empty query is ignored; returning true
				// consumes every editor action, including ones that do nothing here.
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					if(!query.isEmpty()){
						search(query);
					}
				}
				return true;
			}
		});
		mClear.setOnClickListener(this);
		mSpeech.setOnClickListener(this);

		// A grid with one row laid out horizontally, so suggestions scroll sideways in a single
		// line.
		mListSuggestions.setLayoutManager(new GridLayoutManager(ctx, 1, GridLayoutManager.HORIZONTAL, false));

		findViewById(R.id.delete).setOnClickListener(this);
		mListHistory.setLayoutManager(new LinearLayoutManager(this));
		mListHistory.setAdapter(mAdapter);

		mBox.setBgColor(Color.WHITE);
		mBox.setEmptyIcon(R.drawable.ic_empty_search);
		mBox.setEmptyTitle(getString(R.string.searches));
		mBox.setEmptySubtitle(getString(R.string.empty_searches_subtitle));
	}

	private void loadSuggestions() {
		// The cached list is shown without a network call.
		if(mSuggestions.size() > 0) {
			findViewById(R.id.suggs).setVisibility(View.VISIBLE);
			mListSuggestions.setAdapter(new AdapterSearches(ctx, this, mSuggestions));
		}
		else api.getSuggestions(new LL<List<Search>>() {
			@Override
			public void onSuccess(List<Search> list) {
				// The suggestions section is made visible only when the server returns items.
				if(list.size() > 0){
					// Cached as a copy, so the next screen instance skips the request.
					mSuggestions = new ArrayList<>(list);
					findViewById(R.id.suggs).setVisibility(View.VISIBLE);
					mListSuggestions.setAdapter(new AdapterSearches(ctx, ActivitySearch.this, list));
				}
			}
		});
	}
	private void textChanged(String query) {
		mAdapter.setItems(data.getSearches(query));
		// Empty text swaps the clear button for the mic and brings back the history container that
		// search() hid.
		if(query.isEmpty()) {
			mClear.setVisibility(View.GONE);
			mSpeech.setVisibility(View.VISIBLE);
			mCont.setVisibility(View.VISIBLE);
		}
		else{
			mClear.setVisibility(View.VISIBLE);
			mSpeech.setVisibility(View.GONE);
		}
	}
	private void search(String query) {
		Util.hideKeyboard(this);
		// Saved to history before results load, so it shows up in later history lists.
		data.addSearch(query);
		mBox.hide();
		mCont.setVisibility(View.GONE);
		Filter filter = new Filter("search", query);
		// The first search passes the filter through the fragment's arguments; later searches
		// reuse the same fragment through filter() instead of another transaction.
		if(fragment == null) {
			Bundle args = new Bundle();
			args.putSerializable("filter", filter);
			fragment = new FragmentRadios();
			fragment.setArguments(args);

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.frame, fragment);
			ft.commit();
		}else{
			fragment.filter(filter);
		}
		Analytics.getInstance().event("Search", query);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; the ids below are this screen's.
		super.onClick(v);
		switch (v.getId()){
			case R.id.clear:
				// Setting empty text fires textChanged, which restores the mic and the full
				// history.
				mSearch.setText("");
				Util.showKeyboard(mSearch);
				break;
			case R.id.speech:
				speech();
				break;
			case R.id.delete:
				Util.confirm(ctx, R.string.clear_searches_question, new LBoolean() {
					@Override
					public void onBoolean(boolean yes) {
						// Runs only when the user confirms; the history is cleared and the empty
						// state shown.
						if(yes){
							data.clearSearches();
							mBox.setEmpty();
						}
					}
				});
				break;
		}
	}

	@Override
	public void onSearch(Search search) {
		// Called when a history or suggestion item is tapped. Filling the field also fires
		// textChanged, and the cursor is moved to the end before searching.
		mSearch.setText(search.getQuery());
		mSearch.setSelection(mSearch.getText().length());
		search(search.getQuery());
	}

	private void speech(){
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		try {
			// Mute playback while the recognizer listens; restored in onActivityResult
			volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			startActivityForResult(intent, REQ_SPEECH);
		}catch (ActivityNotFoundException a){
			am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			Util.toast(this, R.string.device_not_support_feature);
		}
	}
	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);
		if(req == REQ_SPEECH){
			// Restored whatever the result code, so cancelling the recognizer also gets sound
			// back.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			if(res == RESULT_OK && data != null){
				ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Only the first recognized string is used as the query.
				String spoken = results.get(0);
				mSearch.setText(spoken);
				mSearch.setSelection(mSearch.getText().length());
				search(spoken);
			}
		}
	}
	@Override
	public void onBackPressed() {
		// Back first collapses an expanded player panel, then clears a non-empty query, and only
		// then leaves the screen.
		if(mSlidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED){
			mSlidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		}else if(!mSearch.getText().toString().trim().isEmpty()){
			mSearch.setText("");
		}
		else
			super.onBackPressed();
	}
}
