/*
 * Shows stored preferences and keeps them in step: each toggle, the colour spinner and the key
 * radio group write back to PrefUtils as soon as the user changes them. onViewReady wires these,
 * creates the country adapter, starts a one-second clock on the main-thread handler, requests the
 * country list and connects to billing, whose listener callbacks fill skuDetails and the premium
 * flag. Tapping a country sends a toggle request, and the row's selectedId flips only after the
 * server answers. The ask-for-station dialog takes its countries from the adapter's current list
 * and mails on a background thread. onDestroy cancels both requests and the clock.
 */
package com.torrodor.carradio.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.billingclient.api.SkuDetails;
import com.mailjet.client.ClientOptions;
import com.mailjet.client.MailjetClient;
import com.mailjet.client.MailjetRequest;
import com.mailjet.client.errors.MailjetException;
import com.mailjet.client.errors.MailjetSocketTimeoutException;
import com.mailjet.client.resource.Emailv31;
import com.torrodor.carradio.R;
import com.torrodor.carradio.base.BaseActivity;
import com.torrodor.carradio.base.BaseCustomDialog;
import com.torrodor.carradio.base.SimpleRecyclerViewAdapter;
import com.torrodor.carradio.beans.ApiErrorBean;
import com.torrodor.carradio.beans.response_beans.GetAllCountriesBean;
import com.torrodor.carradio.beans.response_beans.GetFavCountriesBean;
import com.torrodor.carradio.beans.response_beans.SuccessBean;
import com.torrodor.carradio.databinding.ActivityOptionsBinding;
import com.torrodor.carradio.databinding.DialogAskForStationBinding;
import com.torrodor.carradio.databinding.DialogInAppPurchaseBinding;
import com.torrodor.carradio.databinding.HolderFavoriteCountryBinding;
import com.torrodor.carradio.interfaces.BillingManagerListener;
import com.torrodor.carradio.utils.AppController;
import com.torrodor.carradio.utils.BillingManager;
import com.torrodor.carradio.utils.PrefUtils;
import com.torrodor.carradio.utils.ResponseHandler;
import com.torrodor.carradio.utils.UtilMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The options screen: clock, AM/PM, logo and colour settings, the key for the next favourite,
 * the favourite countries of this device, asking for a station, buying premium and the version.
 */
public class OptionsActivity extends BaseActivity<ActivityOptionsBinding> implements BillingManagerListener {
    /**
     * Holds the country rows. Its list is also the source of the country names in the
     * ask-for-station dialog, so that dialog shows only countries that have loaded.
     */
    private SimpleRecyclerViewAdapter<GetFavCountriesBean.DataBean, HolderFavoriteCountryBinding> mAdapterCountries;
    /**
     * Kept so onDestroy can cancel a request that is still running. Each new request overwrites
     * its field, so only the latest one of each kind can be cancelled.
     */
    private Call<GetAllCountriesBean> callGetAllCountries;
    private Call<SuccessBean> callAddRemoveFavCountry;
    /**
     * Kept as fields because the click listeners, which are built before the dialog object exists,
     * reach the dialog through them.
     */
    private BaseCustomDialog<DialogAskForStationBinding> askForStationDialog;
    private BaseCustomDialog<DialogInAppPurchaseBinding> inAppPurchaseDialog;
    /**
     * Null until billing reports products. The purchase dialog reads it both when it opens and
     * again when Buy is pressed.
     */
    private SkuDetails skuDetails;
    /**
     * Bound to the main looper, so the clock runnable updates views on the UI thread. onDestroy
     * clears all of its callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected int getContentView() {
        return R.layout.activity_options;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, Intent intent) {
        super.onViewReady(savedInstanceState, intent);

        // Each toggle gets its stored value before its listener is attached, so restoring the
        // value does not write it back.
        binding.toggleClock.setChecked(PrefUtils.getInstance().getShowClock());
        binding.toggleClock.setOnCheckedChangeListener((buttonView, isChecked) -> PrefUtils.getInstance().setShowClock(isChecked));
        binding.toggleAmpm.setChecked(PrefUtils.getInstance().getShowAMPM());
        binding.toggleAmpm.setOnCheckedChangeListener((buttonView, isChecked) -> PrefUtils.getInstance().setShowAMPM(isChecked));
        binding.toggleLogo.setChecked(PrefUtils.getInstance().getShowLogo());
        binding.toggleLogo.setOnCheckedChangeListener((buttonView, isChecked) -> PrefUtils.getInstance().setShowLogo(isChecked));

        // The spinner's entries are the string-array colors, the same names PrefUtils stores.
        final List<String> colors = Arrays.asList(getResources().getStringArray(R.array.colors));
        // indexOf gives -1 when the stored name is not in the array. Math.max turns that into the
        // first entry instead of an invalid position.
        binding.spinnerColors.setSelection(Math.max(0, colors.indexOf(PrefUtils.getInstance().getSelectedColor())));
        // Spinner selection callbacks arrive after layout, not during this method, so changeColor
        // finds mAdapterCountries already created further down.
        binding.spinnerColors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PrefUtils.getInstance().setSelectedColor(colors.get(position));
                changeColor();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // One button is checked before the group's listener is attached, so restoring the choice
        // does not fire a write.
        if (PrefUtils.getInstance().getUseFFKeyForNextFavorite()) binding.rbKeyFf.setChecked(true);
        else binding.rbKeyNext.setChecked(true);
        // Any checked id other than rb_key_ff stores false.
        binding.radioGroupKeyForNextFavorite.setOnCheckedChangeListener((group, checkedId) ->
                PrefUtils.getInstance().setUseFFKeyForNextFavorite(checkedId == R.id.rb_key_ff));

        // The version name is read from the installed package. If that lookup fails, the text view
        // keeps whatever text it had.
        try {
            binding.tvVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A tap on a country toggles it as a favourite of this device. A favourite is marked by
        // a selectedId equal to its own country id.
        mAdapterCountries = new SimpleRecyclerViewAdapter<>(R.layout.holder_favorite_country, 0,
                null, null, null, null, 1,
                new SimpleRecyclerViewAdapter.SimpleCallback<GetFavCountriesBean.DataBean>() {
                    @Override
                    public void onClick(View v, GetFavCountriesBean.DataBean obj) {
                        // The holder binding calls the three-argument onClick with the position,
                        // and SimpleCallback forwards it here.
                        addRemoveFavCountry(obj);
                    }
                });
        binding.rvCountries.setLayoutManager(new LinearLayoutManager(this));
        binding.rvCountries.setAdapter(mAdapterCountries);
        // Gives the adapter the stored colour before any rows arrive, so the first bind already
        // uses it.
        changeColor();

        setCurrentTime();
        getAllCountries();

        // The listener is set before connecting, so the product and purchase results from the
        // query reach this screen.
        BillingManager.getInstance(this).setBillingManagerListener(this);
        BillingManager.getInstance(this).connectAndQueryPurchases();

        // The binding passes clicks of the screen's buttons to this callback, and they are told
        // apart by view id. Any other id is ignored.
        setBaseCallback(v -> {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    // Called right after finish so the fade replaces the default exit animation.
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                case R.id.btn_ask_for_station:
                    showAskForStationDialog();
                    break;
                case R.id.btn_buy_premium:
                    showInAppPurchaseDialog();
                    break;
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (callGetAllCountries != null) callGetAllCountries.cancel();
        if (callAddRemoveFavCountry != null) callAddRemoveFavCountry.cancel();
        // Passing null removes every callback and message of this handler. That stops the clock
        // runnable, which would otherwise keep reposting itself after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The country rows in the selected colour theme, as on the home screen.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void changeColor() {
        // Example: a colour name such as "Dark Blue" becomes "darkblue". That builds the names
        // color_darkblue_light, bg_rounded_corner_color_darkblue and
        // bg_rounded_corner_color_darkblue_filled.
        String color = PrefUtils.getInstance().getSelectedColor().toLowerCase(Locale.US).replace(" ", "");
        // getIdentifier returns 0 when no resource has the built name, and getColor then throws.
        // Every entry of the colors array therefore needs all three matching resources.
        int selectedColor = getResources().getColor(getResources().getIdentifier("color_" + color + "_light", "color", getPackageName()));
        Drawable selectedDrawableBackground = getResources().getDrawable(getResources().getIdentifier("bg_rounded_corner_color_" + color, "drawable", getPackageName()));
        Drawable selectedDrawableBorder = getResources().getDrawable(getResources().getIdentifier("bg_rounded_corner_color_" + color + "_filled", "drawable", getPackageName()));
        // Argument order is background gradient, background, border, border gradient, colour. The
        // filled drawable goes in the border slot, and both gradient slots are cleared to null.
        mAdapterCountries.changeColors(null, selectedDrawableBackground, selectedDrawableBorder, null, selectedColor);
        // changeColors only stores the values, so every row is rebound here to show them.
        mAdapterCountries.notifyDataSetChanged();
    }

    /**
     * Same clock as the home screen's: first tick after 10 ms, then once a second.
     */
    private void setCurrentTime() {
        // The runnable reposts itself at the end of each run, so one post starts a one-second tick
        // that lasts until onDestroy removes it.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The AM/PM preference is read on every tick, so flipping its toggle shows within
                // a second.
                if (PrefUtils.getInstance().getShowAMPM()) {
                    // With AM/PM on, the time is formatted with seconds and passed to
                    // UtilMethods.getTimeinAmPm. Otherwise plain 24-hour HH:mm is shown.
                    SimpleDateFormat sdf_hh_mm_ss = new SimpleDateFormat("HH:mm:ss", Locale.US);
                    binding.tvTimeInOptions.setText(UtilMethods.getTimeinAmPm(sdf_hh_mm_ss.format(new Date())));
                } else {
                    binding.tvTimeInOptions.setText(new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
                }
                handler.postDelayed(this, 1000);
            }
        };
        // The 10 ms first delay fills the text almost at once instead of leaving it blank for a
        // full second.
        handler.postDelayed(runnable, 10);
    }

    /**
     * Without a stored device id the request is never sent, as on the home screen.
     */
    private void getAllCountries() {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "getAllCountries");
        if (PrefUtils.getInstance().getAndroidId() == null) return;
        params.put("device_id", PrefUtils.getInstance().getAndroidId());

        // The wait text shows and the empty text hides until one of the callbacks below settles
        // the outcome.
        binding.tvPleaseWaitCountries.setVisibility(View.VISIBLE);
        binding.tvNoCountry.setVisibility(View.GONE);
        callGetAllCountries = AppController.getInstance().getApis().getAllCountries(params);
        callGetAllCountries.enqueue(new ResponseHandler<GetAllCountriesBean>() {
            @Override
            public void onSuccess(GetAllCountriesBean bean) {
                binding.tvPleaseWaitCountries.setVisibility(View.GONE);
                // A null bean, null data and an empty list all count as no countries. In each of
                // these cases the adapter keeps its previous list.
                if (bean == null || bean.getData() == null || bean.getData().isEmpty()) {
                    binding.tvNoCountry.setVisibility(View.VISIBLE);
                    return;
                }
                // The adapter's item type is GetFavCountriesBean.DataBean, and each
                // GetAllCountriesBean.DataBean must be usable as one for list.add to accept it.
                List<GetFavCountriesBean.DataBean> list = new ArrayList<>();
                for (GetAllCountriesBean.DataBean country : bean.getData()) {
                    // The server's is_favorite flag becomes the row's marker. For a favourite,
                    // selectedId equals country_id; otherwise it is null. addRemoveFavCountry
                    // later flips this same form.
                    country.setSelectedId(country.isIs_favorite() ? country.getCountry_id() : null);
                    list.add(country);
                }
                // setList replaces the adapter's list and redraws all rows.
                mAdapterCountries.setList(list);
            }

            @Override
            public void apiError(ApiErrorBean errorBean) {
                // An error answer is shown like an empty list, with the server's message as a
                // toast when one came back.
                binding.tvPleaseWaitCountries.setVisibility(View.GONE);
                binding.tvNoCountry.setVisibility(View.VISIBLE);
                if (errorBean != null) {
                    showErrorToast(errorBean.getMessage());
                }
            }

            @Override
            public void onComplete(Call<GetAllCountriesBean> call, Throwable th) {
                // Only a failure throwable changes the views here. onCallComplete then shows that
                // throwable's message.
                if (th != null) {
                    binding.tvPleaseWaitCountries.setVisibility(View.GONE);
                    binding.tvNoCountry.setVisibility(View.VISIBLE);
                }
                onCallComplete(call, th);
            }
        });
    }

    /**
     * The server toggles the country. Once it answers, the row shows the new state and the home
     * screen reloads its countries on return.
     */
    private void addRemoveFavCountry(GetFavCountriesBean.DataBean country) {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "addRemoveCountryFav");
        // Rows exist only after getAllCountries succeeded, and that method sends its request only
        // with a stored device id.
        params.put("device_id", PrefUtils.getInstance().getAndroidId());
        params.put("country_id", country.getCountry_id());

        // Every tap starts a new request and replaces the field, so two quick taps on a row send
        // two toggles.
        callAddRemoveFavCountry = AppController.getInstance().getApis().addRemoveFavCountry(params);
        callAddRemoveFavCountry.enqueue(new ResponseHandler<SuccessBean>() {
            @Override
            public void onSuccess(SuccessBean bean) {
                // Example: a favourite with country_id "12" has selectedId "12", so it becomes
                // null. A non-favourite with null becomes "12". equals is called on country_id, so
                // a null selectedId is fine.
                country.setSelectedId(country.getCountry_id().equals(country.getSelectedId()) ? null : country.getCountry_id());
                // indexOf finds this same object in the adapter's list, so only its row is
                // rebound.
                mAdapterCountries.notifyItemChanged(mAdapterCountries.getList().indexOf(country));
                // Set only after the server confirms, so a failed toggle leaves both the flag and
                // the row unchanged.
                AppController.shallCallGetFavCountries = true;
            }

            @Override
            public void apiError(ApiErrorBean errorBean) {
                if (errorBean != null) {
                    showErrorToast(errorBean.getMessage());
                }
            }

            @Override
            public void onComplete(Call<SuccessBean> call, Throwable th) {
                onCallComplete(call, th);
            }
        });
    }

    /**
     * A name and a country from the loaded list. An empty name shows the error; otherwise the
     * request is mailed and the dialog closes.
     */
    private void showAskForStationDialog() {
        // A new dialog is built each time. The listener refers to askForStationDialog, which is
        // assigned when this constructor returns; clicks come later, so the field is set by then.
        askForStationDialog = new BaseCustomDialog<>(this, R.layout.dialog_ask_for_station, new BaseCustomDialog.Listener() {
            @Override
            public void onViewClick(View view) {
                DialogAskForStationBinding dialogBinding = askForStationDialog.getBinding();
                switch (view.getId()) {
                    case R.id.btn_submit:
                        // Trimming makes a name of only spaces count as empty, which shows the
                        // error and keeps the dialog open.
                        String stationName = dialogBinding.etStationName.getText().toString().trim();
                        if (stationName.isEmpty()) {
                            dialogBinding.tvErrorStationName.setVisibility(View.VISIBLE);
                            return;
                        }
                        // getSelectedItem is null when the spinner has no countries, and the mail
                        // then names an empty country.
                        Object country = dialogBinding.spinnerCountries.getSelectedItem();
                        // Off the main thread, because the mail client blocks on the network.
                        String countryName = country == null ? "" : country.toString();
                        // The name and country are copied into final locals, so the dialog can
                        // close at once while the mail runs on AsyncTask's shared executor.
                        AsyncTask.execute(() -> sendEmailAskForStation(stationName, countryName));
                        askForStationDialog.dismiss();
                        break;
                    case R.id.btn_cancel:
                        askForStationDialog.dismiss();
                        break;
                }
            }

            @Override
            public void onDismissed() {
            }
        });
        // Names are taken from the adapter when the dialog opens, in list order. Before the
        // countries load, the spinner is empty.
        List<String> countryNames = new ArrayList<>();
        for (GetFavCountriesBean.DataBean country : mAdapterCountries.getList()) {
            countryNames.add(country.getCountries_name());
        }
        ArrayAdapter<String> countriesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, countryNames);
        countriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        askForStationDialog.getBinding().spinnerCountries.setAdapter(countriesAdapter);

        askForStationDialog.setCancelable(true);
        // The transparent window background lets the layout's own shape show. The width is fixed
        // at 960 pixels after show, and the height follows the content.
        askForStationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        askForStationDialog.show();
        askForStationDialog.getWindow().setLayout(960, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The premium product's details from billing, or the not-available text when billing gave
     * none. Buy starts Play's purchase flow; the result comes back through the listener.
     */
    private void showInAppPurchaseDialog() {
        inAppPurchaseDialog = new BaseCustomDialog<>(this, R.layout.dialog_in_app_purchase, new BaseCustomDialog.Listener() {
            @Override
            public void onViewClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_buy:
                        // skuDetails is checked again here because billing may still not have
                        // answered since the dialog opened.
                        if (skuDetails != null) {
                            BillingManager.getInstance(OptionsActivity.this).launchPurchase(OptionsActivity.this, skuDetails);
                        } else {
                            showToast(getString(R.string.in_app_purchase_not_available));
                        }
                        // The dialog closes after Buy in both branches.
                        inAppPurchaseDialog.dismiss();
                        break;
                    case R.id.btn_cancel:
                        inAppPurchaseDialog.dismiss();
                        break;
                }
            }

            @Override
            public void onDismissed() {
            }
        });
        if (skuDetails != null) {
            // Title, description and price, one per line.
            inAppPurchaseDialog.getBinding().tvSubscription.setText(skuDetails.getTitle() + "\n" + skuDetails.getDescription() + "\n" + skuDetails.getPrice());
        } else {
            inAppPurchaseDialog.getBinding().tvSubscription.setText(R.string.in_app_purchase_not_available);
        }
        inAppPurchaseDialog.setCancelable(true);
        inAppPurchaseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inAppPurchaseDialog.show();
        inAppPurchaseDialog.getWindow().setLayout(960, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void gotInAppProducts(List<SkuDetails> inAppProductsSkuDetailsList) {
        // A null or empty list leaves any earlier skuDetails in place. Only the first product is
        // kept.
        if (inAppProductsSkuDetailsList != null && !inAppProductsSkuDetailsList.isEmpty()) {
            skuDetails = inAppProductsSkuDetailsList.get(0);
        }
    }

    @Override
    public void onPurchasedSuccessfully() {
        // The premium flag lives in AppController. A purchase only ever sets it to true.
        AppController.getInstance().setPremium(true);
    }

    @Override
    public void onQueriedPurchases(boolean isPremium) {
        // A purchase query overwrites the flag either way, so a lost purchase turns premium off
        // again.
        AppController.getInstance().setPremium(isPremium);
    }

    /**
     * The same client and path as HomeActivity.sendEmailStreamsNotWorking. The result is not used.
     */
    private void sendEmailAskForStation(String stationName, String country) {
        // A new client is made for each mail. The credentials and endpoint come from string
        // resources.
        MailjetClient client = new MailjetClient(getString(R.string.mailjet_api_key), getString(R.string.mailjet_secret_key),
                new ClientOptions("v3.1", getString(R.string.mailjet_url), 8000));
        MailjetRequest mailjetRequest = null;
        try {
            mailjetRequest = new MailjetRequest(Emailv31.resource)
                    .property(Emailv31.MESSAGES, new JSONArray()
                            .put(new JSONObject()
                                    .put(Emailv31.Message.FROM, new JSONObject()
                                            .put("Email", "support@mail.example")
                                            .put("Name", "Car Radio - for Android Stereo Head Units App"))
                                    .put(Emailv31.Message.TO, new JSONArray()
                                            .put(new JSONObject()
                                                    .put("Email", "report@mail.example")
                                                    .put("Name", "Sam")))
                                    .put(Emailv31.Message.SUBJECT, getString(R.string.ask_for_station_email_subject))
                                    .put(Emailv31.Message.TEXTPART, "Hello Sam, I would be glad if you added the radio station '" + stationName + "' from " + country + ". Thanks in advance!")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Send errors and timeouts are only printed. The user sees nothing, since the dialog has
        // already closed.
        try {
            client.post(mailjetRequest);
        } catch (MailjetException | MailjetSocketTimeoutException e) {
            e.printStackTrace();
        }
    }
}
