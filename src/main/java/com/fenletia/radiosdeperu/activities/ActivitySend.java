/*
 * Form for submitting a new station. Country and category are picked on separate screens opened
 * through Nav with request codes, and onActivityResult stores the chosen ids. send() checks the
 * required fields, then calls api.sendStation; success shows a toast and closes the screen, and an
 * error unlocks the form for another try.
 */
package com.fenletia.radiosdeperu.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.listeners.LL;
import com.fenletia.radiosdeperu.models.Category;
import com.fenletia.radiosdeperu.models.Country;
import com.fenletia.radiosdeperu.utils.Analytics;
import com.fenletia.radiosdeperu.utils.Nav;
import com.fenletia.radiosdeperu.utils.Util;

public class ActivitySend extends Base implements View.OnClickListener {

	private EditText mImage, mWebsite, mEmail, mTitle, mUrl;
	private TextView mCountry, mCategory;
	private View mSend, mLoading;
	/**
	 * 0 means nothing has been picked yet; send() refuses while either id is 0.
	 */
	private int id_country = 0, id_category = 0;
	/**
	 * Request codes that tell the country picker's result from the category picker's.
	 */
	private static final int REQ_COUNTRY = 101, REQ_CATEGORY = 102;

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);

		setContentView(R.layout.activity_send);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Analytics.getInstance().screen("Send");

		initViews();
	}
	private void initViews(){
		mTitle = findViewById(R.id.title);
		mUrl = findViewById(R.id.url);
		mCountry = findViewById(R.id.country);
		mCategory = findViewById(R.id.category);
		mImage = findViewById(R.id.image);
		mWebsite = findViewById(R.id.website);
		mEmail = findViewById(R.id.email);
		mSend = findViewById(R.id.send);
		mLoading = findViewById(R.id.loading);

		mCountry.setOnClickListener(this);
		mCategory.setOnClickListener(this);
		mSend.setOnClickListener(this);
	}

	private void send(){
		String title = mTitle.getText().toString(),
				url = mUrl.getText().toString(),
				image = mImage.getText().toString(),
				website = mWebsite.getText().toString(),
				email = mEmail.getText().toString();

		// Checks go in order: title, url, country, category. Only the first missing one gets the
		// error and the focus. Image, website and email may be empty.
		if(title.isEmpty()){
			mTitle.setError("Campo necesario");
			mTitle.requestFocus();
		}
		else if(url.isEmpty()){
			mUrl.setError("Campo necesario");
			mUrl.requestFocus();
		}else if(id_country == 0){
			mCountry.setError("Campo necesario");
			mCountry.requestFocus();
		}
		else if(id_category == 0){
			mCategory.setError("Campo necesario");
			mCategory.requestFocus();
		}
		else{
			// The button stays disabled with the loader shown until the callback answers, which
			// blocks duplicate submissions.
			mSend.setEnabled(false);
			mLoading.setVisibility(View.VISIBLE);
			api.sendStation(id_country, id_category, title, url, image, website, email, new LL<Boolean>() {
				@Override
				public void onSuccess(Boolean sent) {
					Util.toast(ctx, R.string.station_sent);
					// Success closes the screen without looking at the returned Boolean.
					finish();
				}
				@Override
				public void onError(String error) {
					// Re-enabled so the user can retry after an error.
					mSend.setEnabled(true);
					mLoading.setVisibility(View.GONE);
					Util.toast(ctx, R.string.was_error);
				}
			});
		}
	}
	@Override
	protected void onActivityResult(int req, int res, Intent data){
		// A cancelled picker leaves the earlier choice, with its label and id, unchanged.
		if(res == RESULT_OK){
			switch (req){
				case REQ_COUNTRY:
					Country country = (Country) data.getSerializableExtra("country");
					mCountry.setText(country.getName());
					id_country = country.getId();
					break;
				case REQ_CATEGORY:
					Category category = (Category) data.getSerializableExtra("category");
					mCategory.setText(category.getName());
					id_category = category.getId();
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.country:
				Nav.openCountries(this, REQ_COUNTRY);
				break;
			case R.id.category:
				Nav.openCategories(this, 0, REQ_CATEGORY);
				break;
			case R.id.send:
				send();
				break;
		}
	}
}
