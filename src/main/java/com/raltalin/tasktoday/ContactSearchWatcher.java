/*
 * Watches the contact search field and drives the contact list from it. On each text change it
 * clears the displayed users, resets the shared page counter to 1, stores the keyword, and starts
 * request 17 for empty text or 11 otherwise. After the change it swaps the field's trailing
 * drawable between search and clear. If ContactList's searching flag is set, one change is let
 * through with no request and the flag is cleared.
 */
package com.raltalin.tasktoday;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class ContactSearchWatcher implements TextWatcher {
    final ContactList contactList;
    /**
     * Tracks which trailing drawable is set, so setCompoundDrawablesWithIntrinsicBounds runs only
     * when text goes empty or non-empty, not on every keystroke.
     */
    private boolean emptyIconShown;

    ContactSearchWatcher(ContactList contact_list) {
        contactList = contact_list;
        emptyIconShown = true; // default is shown
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            if (!emptyIconShown) {
                /** Show search drawable*/
                contactList.searchEdit.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        contactList.searchDrawable, null);
                emptyIconShown = true;
            }
        } else {
            if (emptyIconShown) {
                // Remove search drawable and show clear drawable
                contactList.searchEdit.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        contactList.clearDrawable, null);
                emptyIconShown = false;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The flag is reset here, so only the single next change is skipped.
        if (!contactList.searching) {
            contactList.pullDownList.setVisibility(View.GONE);
            contactList.loadingLayout.setVisibility(View.VISIBLE);
            
            contactList.displayedUsers.clear();
            // pageInfo is static on ContactList, so this reset is seen by every ContactList
            // instance.
            ContactList.pageInfo.setPage(1);
            contactList.keyword = s.toString();
            
            if (contactList.keyword.length() == 0) {
                contactList.startRequest(contactList, 17);
            } else {
                contactList.startRequest(contactList, 11);
            }
        } else {
            contactList.searching = false;
        }
    }

}
