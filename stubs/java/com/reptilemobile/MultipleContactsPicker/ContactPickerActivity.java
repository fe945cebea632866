/*
 * Stand-in for ContactPickerActivity of the reptilemobile MultipleContactsPicker
 * (com.reptilemobile.MultipleContactsPicker), which no registry serves. It lists the phone's
 * contacts from ContactsContract, each with its first phone number, lets the user check any of
 * them (all start checked when the CHECK_ALL extra is true), and returns the checked ones as
 * RESULT_OK with a parcelable ArrayList of ContactData in the CONTACTS_DATA extra; Cancel or Back
 * returns RESULT_CANCELED.
 */
package com.reptilemobile.MultipleContactsPicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactPickerActivity extends Activity {

    private final ArrayList<ContactData> contacts = new ArrayList<ContactData>();
    private ListView list;
    private Button doneButton;
    private ArrayAdapter<ContactData> adapter;
    private boolean checkAll;
    private volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAll = getIntent().getBooleanExtra(ContactData.CHECK_ALL, false);

        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ContactAdapter(this, contacts);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                contacts.get(position).checked = list.isItemChecked(position);
                showCheckedCount();
            }
        });

        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnChecked();
            }
        });
        Button cancelButton = new Button(this);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(doneButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        showCheckedCount();

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ContactData> loaded = loadContacts(getContentResolver(), checkAll);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            showContacts(loaded);
                        }
                    }
                });
            }
        }, "ContactPickerLoader").start();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    private void showContacts(List<ContactData> loaded) {
        contacts.clear();
        contacts.addAll(loaded);
        adapter.notifyDataSetChanged();
        list.clearChoices();
        for (int i = 0; i < contacts.size(); i++) {
            list.setItemChecked(i, contacts.get(i).checked);
        }
        showCheckedCount();
    }

    private void showCheckedCount() {
        doneButton.setText(getString(android.R.string.ok) + " (" + list.getCheckedItemCount() + ")");
    }

    private void returnChecked() {
        ArrayList<ContactData> checked = new ArrayList<ContactData>();
        SparseBooleanArray positions = list.getCheckedItemPositions();
        for (int i = 0; i < contacts.size(); i++) {
            ContactData contact = contacts.get(i);
            contact.checked = positions != null && positions.get(i);
            if (contact.checked) {
                checked.add(contact);
            }
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(ContactData.CONTACTS_DATA, checked);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Every contact by display name, with its first phone number and first e-mail address. */
    static List<ContactData> loadContacts(ContentResolver resolver, boolean checked) {
        Map<String, String> phones = firstValues(resolver, Phone.CONTENT_URI, Phone.CONTACT_ID, Phone.NUMBER);
        Map<String, String> emails = firstValues(resolver, Email.CONTENT_URI, Email.CONTACT_ID, Email.ADDRESS);
        List<ContactData> result = new ArrayList<ContactData>();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME },
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String displayName = cursor.getString(1) != null ? cursor.getString(1) : "";
                String[] names = displayName.trim().split("\\s+", 2);
                String firstname = names[0];
                String lastname = names.length > 1 ? names[1] : "";
                String phone = phones.containsKey(id) ? phones.get(id) : "";
                String email = emails.containsKey(id) ? emails.get(id) : "";
                result.add(new ContactData(id, firstname, lastname, displayName, phone, email, checked));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static Map<String, String> firstValues(ContentResolver resolver, android.net.Uri uri,
            String idColumn, String valueColumn) {
        Map<String, String> values = new HashMap<String, String>();
        Cursor cursor = resolver.query(uri, new String[] { idColumn, valueColumn }, null, null, null);
        if (cursor == null) {
            return values;
        }
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                if (id != null && !values.containsKey(id) && cursor.getString(1) != null) {
                    values.put(id, cursor.getString(1));
                }
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    private static final class ContactAdapter extends ArrayAdapter<ContactData> {
        ContactAdapter(Activity activity, List<ContactData> contacts) {
            super(activity, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, contacts);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ContactData contact = getItem(position);
            TextView text = (TextView) view.findViewById(android.R.id.text1);
            text.setText(contact.phoneNmb.length() > 0 ? contact.displayName + "\n" + contact.phoneNmb
                    : contact.displayName);
            return view;
        }
    }
}
