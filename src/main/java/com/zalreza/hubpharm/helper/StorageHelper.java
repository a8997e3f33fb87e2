/*
 * Keeps the app's local database, through DBFlow queries, in step with reference lists, the
 * signed-in user, invoices, their detail lines, a single filter row and a single push token row.
 * Reference lists come from JSON assets: states first, then towns tagged with a state id that
 * getTowns later queries by. Invoices are upserted by invoiceId after a sync, and each save or
 * state update also moves the user's sync date forward. getInvoices combines the stored filter's
 * period and state flags into one query, so updateFilter changes what the invoice list shows. The
 * filter and token rows are created lazily on first read.
 */
package com.zalreza.hubpharm.helper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.zalreza.hubpharm.R;
import com.zalreza.hubpharm.app.AppDatabase;
import com.zalreza.hubpharm.data.Filter;
import com.zalreza.hubpharm.data.Filter_Table;
import com.zalreza.hubpharm.data.FirebaseToken;
import com.zalreza.hubpharm.data.Invoice;
import com.zalreza.hubpharm.data.InvoiceDetail;
import com.zalreza.hubpharm.data.InvoiceDetail_Table;
import com.zalreza.hubpharm.data.Invoice_Table;
import com.zalreza.hubpharm.data.State;
import com.zalreza.hubpharm.data.State_Table;
import com.zalreza.hubpharm.data.Town;
import com.zalreza.hubpharm.data.Town_Table;
import com.zalreza.hubpharm.data.User;
import com.zalreza.hubpharm.model.InvoiceDetailContentModel;
import com.zalreza.hubpharm.model.InvoiceDetailModel;
import com.zalreza.hubpharm.model.InvoiceModel;
import com.zalreza.hubpharm.model.InvoiceStateModel;
import com.zalreza.hubpharm.model.InvoicesModel;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorageHelper {

    /**
     * Returns only the names, sorted ascending by name, so callers that need an id must map a name
     * back through getStateId or getStateIdbyName.
     */
    public static List<String> getStates() {
        List<State> states = SQLite.select()
                .from(State.class)
                .orderBy(State_Table.name, true)
                .queryList();

        List<String> statesnames = new ArrayList<>();

        for (State state : states) {
            statesnames.add(state.name);
        }
        return statesnames;
    }

    /**
     * Resolves the state name to its id first, then matches towns on state_id; only the name
     * column is selected, so the Town objects here carry just a name.
     */
    public static List<String> getTowns(String stateName) {
        int stateId = getStateId(stateName);

        List<Town> towns = SQLite.select(Town_Table.name)
                .from(Town.class)
                .where(Town_Table.state_id.eq(stateId))
                .orderBy(Town_Table.name, true)
                .queryList();
        List<String> townsnames = new ArrayList<>();

        for (Town town : towns) {
            townsnames.add(town.name);
        }
        return townsnames;
    }

    /**
     * Matches on the exact stored name and returns the first row found; the name must be one
     * already loaded by loadStates.
     */
    public static int getStateId(String stateName) {
        State state = SQLite.select().from(State.class).where(State_Table.name.eq(stateName)).querySingle();
        return state.getId();
    }

    /**
     * Each entry under "wilayas" becomes a new State row holding only its "nom" value; towns are
     * loaded only after every state has been saved.
     */
    public static void loadStates(Context c) {
        try {
            JSONObject obj = new JSONObject(readJSONFromAsset(c, "states.json"));
            JSONArray statesArray = obj.getJSONArray("wilayas");
            for (int i = 0; i < statesArray.length(); i++) {
                JSONObject state = statesArray.getJSONObject(i);
                String name = state.getString("nom");
                State request = new State();
                request.name = name;
                request.save();
            }
            // Runs only if the states array was read without a JSONException, since an exception
            // skips straight to the catch.
            loadTowns(c);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each entry under "communes" is stored with its "wilaya_id" as the state id, which is the
     * value getTowns compares against.
     */
    public static void loadTowns(Context c) {
        try {
            JSONObject obj = new JSONObject(readJSONFromAsset(c, "towns.json"));
            JSONArray townsArray = obj.getJSONArray("communes");
            for (int i = 0; i < townsArray.length(); i++) {
                JSONObject town = townsArray.getJSONObject(i);
                String name = town.getString("nom");
                int idState = town.getInt("wilaya_id");
                Town request = new Town();
                request.name = name;
                request.setStateId(idState);
                request.save();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the whole asset into one byte array sized by available() and decodes it as UTF-8; on
     * IOException the trace is printed and null is returned.
     */
    public static String readJSONFromAsset(Context c, String fileName) {
        String json = null;
        try {
            InputStream is = c.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Same lookup as getStateId, but returns the id as text, e.g. id 16 becomes "16".
     */
    public static String getStateIdbyName(String stateName) {
        State state = SQLite.select().from(State.class).where(State_Table.name.eq(stateName)).querySingle();
        return state.getId() + "";
    }

    /**
     * Returns the id of the first town with this exact name as text; towns that share a name in
     * different states resolve to whichever row the query returns first.
     */
    public static String getTownIdbyName(String townName) {
        Town town = SQLite.select().from(Town.class).where(Town_Table.name.eq(townName)).querySingle();
        return town.getId() + "";
    }

    /**
     * save database
     *
     * @param currentContext the context of current activity
     * @return true or false
     * exports the database to /Zalreza/HubPharm/Backup/database.db and
     * shared preferences files to /Zalreza/HubPharm/Backup/params.xml
     * in the public external storage
     */
    public static boolean SaveDataBase(Context currentContext) {
        /*  Save database file */
        if (!MediaHelper.createBackUpFolder(currentContext)) {
            // A failed folder creation is only reported; the method still goes on to the
            // writability check below.
            Toast.makeText(currentContext, currentContext.getString(R.string.backup_create_error), Toast.LENGTH_LONG).show();
        }
        try {
            // When the backup folder is not writable nothing is copied and false is returned
            // without a message.
            if (Environment.getExternalStoragePublicDirectory("/Zalreza/HubPharm/Backup").canWrite()) {
                String dbPath = currentContext.getDatabasePath("HubPharmDB.db").getPath();
                String backupDBPath = Environment.getExternalStoragePublicDirectory("/Zalreza/HubPharm/Backup").getPath().concat("/database.db");
                File dbFile = new File(dbPath);
                File backupDB = new File(backupDBPath);
                if (dbFile.exists()) {
                    // Copies the database file byte for byte through file channels, starting at
                    // offset 0 for its full size; an existing backup is overwritten.
                    FileChannel src = new FileInputStream(dbFile).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    Toast.makeText(currentContext, currentContext.getString(R.string.backup_success_database), Toast.LENGTH_LONG).show();
                }
                /*  Save shared preferences file  */
                String prefsPath = currentContext.getApplicationInfo().dataDir + "/shared_prefs/HubPharmPrefs.xml";
                String backupPrefsPath = Environment.getExternalStoragePublicDirectory("/Zalreza/HubPharm/Backup").getPath().concat("/params.xml");
                File prefsFile = new File(prefsPath);
                File backupPrefs = new File(backupPrefsPath);
                if (prefsFile.exists()) {
                    FileChannel src = new FileInputStream(prefsFile).getChannel();
                    FileChannel dst = new FileOutputStream(backupPrefs).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    Toast.makeText(currentContext, currentContext.getString(R.string.backup_success_parms), Toast.LENGTH_LONG).show();
                }
                // Returns true once the folder is writable and no exception occurred, even if
                // neither source file existed.
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any exception during the copy is shown to the user as its message and reported as
            // false.
            Toast.makeText(currentContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * methods relative to create filter
     **/
    public static Filter getFilter() {
        // The filter is one row with identifier 1; if it is missing, a default is created and
        // saved, so callers never get null.
        Filter f = SQLite.select()
                .from(Filter.class)
                .where(Filter_Table.identifier.is(1))
                .querySingle();
        return (f == null) ? getInitFilter() : f;
    }

    /**
     * Defaults to period 1 with today as both start and end and all four state flags on; because
     * the period is not 5, isAlertFilter reports true for this default.
     */
    private static Filter getInitFilter() {
        Date today = Calendar.getInstance().getTime();
        Filter f = new Filter();
        f.setIdentifier(1);
        f.setPeriod(1);
        f.setPeriodStart(today);
        f.setPeriodEnd(today);
        f.setStateSend(true);
        f.setStateRecieve(true);
        f.setStateIntegrate(true);
        f.setStateRefuse(true);
        // Saving here makes the next getFilter call find this row instead of building another
        // default.
        f.save();
        return f;
    }

    /**
     * Overwrites every field of the single filter row, creating the default row first if none
     * exists yet.
     */
    public static Filter updateFilter(int period, Date start, Date end, boolean send, boolean receive, boolean integrate, boolean refuse) {
        Filter f = getFilter();
        f.setPeriod(period);
        f.setPeriodStart(start);
        f.setPeriodEnd(end);
        f.setStateSend(send);
        f.setStateRecieve(receive);
        f.setStateIntegrate(integrate);
        f.setStateRefuse(refuse);
        f.save();
        return f;
    }

    public static boolean isAlert() {
        // The profile and enterprise checks both return false, so the result currently equals
        // isAlertFilter.
        return isAlertFilter() || isAlertProfile() || isAlertEnterprise();
    }

    public static boolean isAlertProfile() {
        return false;
    }

    public static boolean isAlertEnterprise() {
        return false;
    }

    public static boolean isAlertFilter() {
        Filter f = getFilter();
        // No alert only when the period is 5 and all four state flags are on; any other period or
        // any flag turned off counts as an alert.
        if (f.getPeriod() != 5 ||
                !f.isStateSend() || !f.isStateRecieve() || !f.isStateIntegrate() || !f.isStateRefuse()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * methods relative to authentification
     **/
    public static void addUser(String login, String token, String userID, String clientCode) {
        // The sync date starts as an empty string and is set later by updateUserSyncDate after
        // invoices are saved.
        User u = new User();
        u.username = login;
        u.token = token;
        u.userID = userID;
        u.customerCode = clientCode;
        u.syncDate = "";
        u.save();
    }

    public static User getUser() {
        // Returns the first user row found; the update methods below read and save this row, so a
        // user must have been added first.
        return SQLite.select().from(User.class).querySingle();
    }

    public static void updateUserToken(String token) {
        User u = getUser();
        u.token = token;
        u.save();
    }

    public static void updateUserCustomerCode(String clientcode) {
        User u = getUser();
        u.customerCode = clientcode;
        u.save();
    }

    public static void updateUserSyncDate(String syncDate) {
        User u = getUser();
        u.syncDate = syncDate;
        u.save();
    }

    public static void clearUserData() {
        // The token row is marked as not updated before the user, invoice and detail tables are
        // emptied.
        updateFirebaseTokenState(false);
        Delete.table(User.class);
        Delete.table(Invoice.class);
        Delete.table(InvoiceDetail.class);
    }


    /**
     * Empties invoices and their detail lines but keeps the user row and its sync date.
     */
    public static void clearInvoicesDate() {
        Delete.table(Invoice.class);
        Delete.table(InvoiceDetail.class);
    }


    /**
     * methods relative to invoice
     **/
    public static void saveInvoices(InvoicesModel response, String customerCode) {
        // A null response or a count of 0 leaves the database and the sync date untouched.
        if (response != null)
            if (response.getCount() > 0) {
                List<Invoice> invoices = new ArrayList<>();
                Invoice i;
                for (InvoiceModel node : response.getInvoices()) {
                    // Reuses the stored invoice with the same id so that a repeated sync updates
                    // the row instead of adding a second one.
                    i = getInvoice(node.getId());
                    if (i == null) {
                        i = new Invoice();
                    }
                    i.setInvoiceId(node.getId());
                    i.setState(node.getState());
                    i.setReference(node.getReference());
                    i.setCustomerName(node.getCustomerName());
                    i.setCustomerCode(customerCode);
                    // Server dates are parsed with the pattern yyyy-MM-dd'T'HH:mm:ss, e.g.
                    // "2020-03-01T14:05:00".
                    i.setDate(ArrayHelper.stringToDate(node.getDate(), "yyyy-MM-dd'T'HH:mm:ss"));
                    i.setDateDeadline(ArrayHelper.stringToDate(node.getDateDeadline(), "yyyy-MM-dd'T'HH:mm:ss"));
                    i.setDetails(node.getDetails());
                    i.setMontantTTC(node.getMontantTTC());
                    i.setTotalHT(node.getTotalHT());
                    invoices.add(i);
                }
                // The invoices are saved asynchronously, so the sync date below is updated once
                // the save has been queued, possibly before every row is written.
                addAllClientsTransact(invoices);
                updateUserSyncDate(response.getSyncDate());
            }
    }

    public static Invoice getInvoice(int id) {
        return SQLite.select().from(Invoice.class).where(Invoice_Table.invoiceId.eq(id)).querySingle();
    }

    /**
     * Wraps every invoice save in one asynchronous database transaction; the progress listener
     * does nothing.
     */
    static void addAllClientsTransact(final List<Invoice> invoices) {
        ProcessModelTransaction<Invoice> processModelTransaction = new ProcessModelTransaction.Builder<>(
                (ProcessModelTransaction.ProcessModel<Invoice>) (invoice, wrapper) -> invoice.save())
                .processListener((current, total, modifiedModel) -> {

                }).addAll(invoices).build();
        FlowManager.getDatabase(AppDatabase.class)
                .beginTransactionAsync(processModelTransaction)
                .build()
                .execute();
    }

    /**
     * Sends one asynchronous UPDATE per entry, setting state by invoiceId; ids with no stored
     * invoice match no row.
     */
    public static void updateInvoiceStates(String syncDate, List<InvoiceStateModel> invoices) {
        if (invoices != null)
            if (invoices.size() > 0) {
                for (InvoiceStateModel node : invoices) {
                    SQLite.update(Invoice.class)
                            .set(Invoice_Table.state.eq(node.getState()))
                            .where(Invoice_Table.invoiceId.eq(node.getId()))
                            .async().execute();
                }
                // The sync date advances only when the list is non-empty.
                updateUserSyncDate(syncDate);
            }
    }

    /**
     * Builds (customer code AND optional reference AND date range) AND (any selected state), then
     * sorts by date, newest first.
     */
    public static List<Invoice> getInvoices(String customerCode, String reference) {
        Filter f = getFilter();
        OperatorGroup list = OperatorGroup.clause();
        list.and(Invoice_Table.customerCode.eq(customerCode));
        if (reference != null) {
            // The reference is matched anywhere in the stored value, so "12" matches "A120" and
            // "X-12".
            list.and(Invoice_Table.reference.like("%" + reference + "%"));
        }
        // Periods 1 to 3 run from a day offset given to getCustomDate up to today's end, 4 uses
        // the stored start and end, and any other value, such as 5, adds no date condition.
        switch (f.getPeriod()) {
            case 1:  // last day
                list.and(Invoice_Table.date.between(ArrayHelper.getCustomDate(1)).and(ArrayHelper.getTodayEndDate()));
                break;
            case 2:  // last 7 days
                list.and(Invoice_Table.date.between(ArrayHelper.getCustomDate(7)).and(ArrayHelper.getTodayEndDate()));
                break;
            case 3:  // last 30 days
                list.and(Invoice_Table.date.between(ArrayHelper.getCustomDate(30)).and(ArrayHelper.getTodayEndDate()));
                break;
            case 4:  // custom range
                list.and(Invoice_Table.date.between(f.periodStart).and(f.periodEnd));
                break;
        }
        // State codes 0 to 3 each follow one filter flag and are ORed together.
        OperatorGroup listOr = OperatorGroup.clause();
        boolean include = false;
        if (f.isStateSend()) {
            listOr.or(Invoice_Table.state.is(0));
            include = true;
        }
        if (f.isStateRecieve()) {
            listOr.or(Invoice_Table.state.is(1));
            include = true;
        }
        if (f.isStateIntegrate()) {
            listOr.or(Invoice_Table.state.is(2));
            include = true;
        }
        if (f.isStateRefuse()) {
            listOr.or(Invoice_Table.state.is(3));
            include = true;
        }
        // When all four flags are off, the state group matches only state 4 in place of an empty
        // group.
        if (!include) {
            listOr.or(Invoice_Table.state.is(4));
        }
        OperatorGroup listAnd = OperatorGroup.clause();
        listAnd.and(list).and(listOr);
        List<Invoice> invoiceList = SQLite.select()
                .from(Invoice.class)
                .where(listAnd)
                .orderBy(Invoice_Table.date, false)
                .queryList();
        return invoiceList;
    }

    /**
     * methods relative to invoice detail
     **/
    public static void saveInvoiceDetail(int invoiceId, InvoiceDetailModel response) {
        if (response != null)
            if (response.getCount() > 0) {
                // Each node is saved as a new row tied to invoiceId; unlike saveInvoices, no
                // existing row is looked up first.
                InvoiceDetail id;
                for (InvoiceDetailContentModel node : response.getList()) {
                    id = new InvoiceDetail();
                    id.setInvoiceId(invoiceId);
                    id.setDesignation(node.getDesignation());
                    id.setMontantHT(node.getMontantHT());
                    id.setMontantTTC(node.getMontantTTC());
                    id.setNLot(node.getNLot());
                    id.setPpa(node.getPPA());
                    id.setPrixAchat(node.getPrixAchat());
                    id.setQuantite(node.getQuantite());
                    id.setRemise(node.getRemise());
                    id.setTauxRistourne(node.getTauxRistourne());
                    id.setTauxTVA(node.getTauxTVA());
                    id.setTotalHT(node.getTotalHT());
                    id.setTotalTVA(node.getTotalTVA());
                    // Rows are saved one at a time on the calling thread, not in a transaction.
                    id.save();
                }
            }
    }

    /**
     * Returns every detail line of one invoice sorted by designation ascending, or an empty list
     * if none were saved.
     */
    public static List<InvoiceDetail> getInvoiceDetail(int invoiceId) {
        return SQLite.select()
                .from(InvoiceDetail.class)
                .where(InvoiceDetail_Table.invoiceId.eq(invoiceId))
                .orderBy(InvoiceDetail_Table.designation, true)
                .queryList();
    }

    /**
     * Counts in SQL rather than loading rows, and casts the long count to int.
     */
    public static int getInvoiceDetailSize(int invoiceId) {
        return (int) SQLite.select(Method.count())
                .from(InvoiceDetail.class)
                .where(InvoiceDetail_Table.invoiceId.eq(invoiceId))
                .count();
    }

    /**
     * methods relative to firebase token
     **/
    public static FirebaseToken createFirebaseToken() {
        // Starts with empty old and new tokens and updated set to false, and is saved so later
        // reads find this row.
        FirebaseToken ft = new FirebaseToken();
        ft.oldToken = "";
        ft.newToken = "";
        ft.setUpdated(false);
        ft.save();
        Log.d("MyFirebaseIIDService", "New Token - create");
        return ft;
    }

    public static FirebaseToken getFirebaseToken() {
        // Treats the first row as the only token row and creates one when the table is empty, so
        // the result is never null.
        FirebaseToken f = SQLite.select().from(FirebaseToken.class)
                .querySingle();
        return (f == null) ? createFirebaseToken() : f;
    }

    public static void updateFirebaseToken(String newToken) {
        FirebaseToken f = getFirebaseToken();
        // The previous new token moves to oldToken before the new one is stored, e.g. old "" and
        // new "A", then a call with "B" gives old "A" and new "B".
        f.oldToken = f.newToken;
        f.newToken = newToken;
        // Any token change clears the updated flag until updateFirebaseTokenState(true) sets it
        // again.
        f.setUpdated(false);
        f.save();
        Log.d("MyFirebaseIIDService", "New Token - update token");
    }

    /**
     * Changes only the updated flag and leaves both token values as they are.
     */
    public static void updateFirebaseTokenState(boolean state) {
        FirebaseToken f = getFirebaseToken();
        f.setUpdated(state);
        f.save();
    }


}
