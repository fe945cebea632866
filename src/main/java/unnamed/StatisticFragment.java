/*
 * Statistics search form with a period spinner, a station spinner filled from the server, a draw
 * spinner, a type radio group, a number field and a search button. Stations come from
 * "lot.stc.pai" requests for the selected period; each reply is appended to results, tagged with
 * that period. fillLists then copies the matching ids and titles into the parallel lists ids and
 * labels that back the station spinner. onMessage posts replies to StatisticHandler, which calls
 * handleResponse, and StatisticSearchClickListener turns the selections into the result screen's
 * bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import vn.ralrivo.vinabox.MyApplication;
import vn.ralrivo.vinabox.R;

public final class StatisticFragment extends BaseNewsFragment implements RadioGroup.OnCheckedChangeListener {
    SherlockFragmentActivity activity;
    EditText numberInput;
    Button searchButton;
    AdapterView.OnItemSelectedListener periodSelectedListener = new PeriodSelectedListener(this);
    Spinner drawSpinner;
    ProgressBar progressBar;
    /**
     * Entries of R.array.type_num_array; the search listener reads the one at the draw spinner's
     * selected position.
     */
    List types = new ArrayList<>();
    Spinner periodSpinner;
    Spinner stationSpinner;
    /**
     * Every station received so far for any period, each tagged with the period it was requested
     * for; hasEntries and fillLists read it.
     */
    List results = new ArrayList<>();
    private View rootView;
    List labels = new ArrayList<>();
    List periods = new ArrayList<>();
    String command = "";
    RadioGroup typeGroup;
    boolean requesting = false;
    /**
     * Station ids of the current period, index-aligned with labels and therefore with the station
     * spinner's positions.
     */
    List ids = new ArrayList<>();
    private final UiHandler handler = new StatisticHandler(this);
    private boolean firstLoad = true;
    /**
     * Period as a 1-based string set by PeriodSelectedListener; sent as "reId" and used to tag
     * incoming stations.
     */
    String selectedPeriod = "1";
    String selectedType = "1";
    View.OnClickListener searchClickListener = new StatisticSearchClickListener(this);
    private Bundle arguments;

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.initFields();
        this.activity = this.hostActivity;
        this.arguments = this.hostArguments;
        if (this.activity != null) {
            if (this.arguments != null) {
                // With arguments present the command is "lot.stc.pai"; otherwise it stays empty,
                // for which requestStatistics builds no request.
                this.command = "lot.stc.pai";
            }

            this.typeGroup.setOnCheckedChangeListener(this);
            this.periodSpinner.setOnItemSelectedListener(this.periodSelectedListener);
            this.periods.clear();
            this.types.clear();
            // Arrays.asList gives fixed-size lists backed by the resource arrays, replacing the
            // lists just cleared.
            this.periods = Arrays.asList(getResources().getStringArray(R.array.period_array));
            this.types = Arrays.asList(getResources().getStringArray(R.array.type_num_array));
            this.searchButton.setOnClickListener(this.searchClickListener);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.statistic_layout, container, false);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.pbLoading);
        this.periodSpinner = (Spinner) this.rootView.findViewById(R.id.periodSpinner);
        this.stationSpinner = (Spinner) this.rootView.findViewById(R.id.stationSpinner);
        this.drawSpinner = (Spinner) this.rootView.findViewById(R.id.drawSpinner);
        this.typeGroup = (RadioGroup) this.rootView.findViewById(R.id.typeGroup);
        this.numberInput = (EditText) this.rootView.findViewById(R.id.numberInput);
        this.searchButton = (Button) this.rootView.findViewById(R.id.btnSearch);
        return this.rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registered before the request below so its reply reaches onMessage.
        AppConstants.defaultStore.addMessageHandler("lot.stc.pai", this);
        // The first station list is requested once per instance, for the default period "1", on
        // the first resume that finds the connection up.
        if (firstLoad) {
            firstLoad = !AppConstants.defaultStore.isConnected();
            requestStatistics(this.command);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppConstants.defaultStore.removeMessageHandler("lot.stc.pai");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        this.results.clear();
        // ids becomes null here; StatisticSearchClickListener tests ids for null before using it.
        this.results = null;
        this.ids.clear();
        this.ids = null;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

    }

    /**
     * Rebuilds ids and labels from results, keeping only stations whose regionId equals the
     * period, in arrival order, so ids[k] and labels[k] describe the same station.
     */
    final void fillLists(String period) {
        StatisticItem item;
        this.ids.clear();
        this.labels.clear();
        Iterator it = this.results.iterator();
        while (it.hasNext()) {
            item = (StatisticItem) it.next();
            if (item.regionId.equals(period)) {
                this.ids.add(Integer.valueOf(item.id));
                this.labels.add(item.title);
            }
        }
    }

    /**
     * True as soon as one stored station carries this period; false when results is empty.
     */
    final boolean hasEntries(String period) {
        Boolean has = Boolean.valueOf(false);
        Iterator it = this.results.iterator();
        while (it.hasNext()) {
            if (((StatisticItem) it.next()).regionId.equals(period)) {
                has = Boolean.valueOf(true);
                break;
            }
        }
        return has.booleanValue();
    }

    public final void populateStationSpinner() {
        // The adapter holds the labels list itself, so a new adapter is set after each fillLists
        // call.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this.activity.getApplicationContext(), R.layout.spinner_layout, this.labels);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        this.stationSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * Offline, it shows the connection dialog only while the app-wide dialogShown flag is unset,
     * and sends nothing. Online and not already requesting, only "lot.stc.pai" builds a request,
     * carrying selectedPeriod as "reId"; the progress bar is shown just before sending.
     */
    void requestStatistics(String cmd) {
        TaggedMessage requestMsg;
        requestMsg = null;
        if (!AppConstants.defaultStore.isConnected()) {
            if (!MyApplication.dialogShown) {
                MyApplication.dialogShown = true;
                DialogUtils.showDialog(this.activity, getString(R.string.connection_error_label), getString(R.string.resume_connection_label), getString(R.string.ok_button_label));
            }
        } else if (!this.requesting) {
            if ("lot.stc.pai".equals(cmd)) {
                requestMsg = RequestFactory.create(cmd, ObjectValue.builder(1).put("reId", this.selectedPeriod).build());
            }

            this.requesting = true;
            if (requestMsg != null) {
                this.updateLoadingState(LoadState.Loading);
                AppConstants.defaultStore.send(requestMsg);
            }
        }
    }

    private void updateLoadingState(LoadState state) {
        // Loading shows the progress bar; Loaded and Empty both hide it.
        if (LoadState.Loading.equals(state)) {
            this.progressBar.setVisibility(View.VISIBLE);
        }

        if (LoadState.Loaded.equals(state)) {
            this.progressBar.setVisibility(View.GONE);
        }

        if (LoadState.Empty.equals(state)) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onMessage(Message2 message) {
        super.onMessage(message);
        // Every message is forwarded whatever its command; handleResponse sorts them by command.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = message;
        this.handler.sendMessage(msg);
    }


    void handleResponse(String command, ObjectValue data) {
        this.requesting = false;
        // Any body with "ec" counts as an error: "em", or the generic message when it is empty, is
        // toasted, and the Loaded step below hides the bar again.
        if (data.containsKey("ec")) {
            String err_msg = data.getString("em");

            if (StringUtils.isEmpty(err_msg)) {
                err_msg = getString(R.string.connection_server_message_label);
            }

            DialogUtils.showToast(this.activity.getApplicationContext(), err_msg);
            this.updateLoadingState(LoadState.Empty);
        } else {
            ArrayValue response = data.getArray("rs");
            // An empty "rs" array returns early with nothing added, leaving the station spinner as
            // it was.
            if (response.size() == 0) {
                this.updateLoadingState(LoadState.Empty);
                return;
            }
            if ("lot.stc.pai".equals(command)) {
                for (int i = 0; i < response.size(); i++) {
                    StatisticItem entry = new StatisticItem();
                    // Station ids arrive as strings and are parsed to Integer; a non-numeric id
                    // throws NumberFormatException.
                    entry.id = Integer.valueOf(response.getObject(i).getString("id"));
                    entry.title = response.getObject(i).getString("tl");
                    // Stations are tagged with the period selected when the reply arrives, not
                    // with anything in the reply.
                    entry.regionId = this.selectedPeriod;
                    this.results.add(entry);
                }
                fillLists(this.selectedPeriod);
                this.populateStationSpinner();
            } else if ("lot.tk".equals(command)) {
            }
        }

        this.updateLoadingState(LoadState.Loaded);
    }
}
