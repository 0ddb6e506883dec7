/*
 * Keeps a clear button's visibility in step with a phone field's text; either the login or the
 * registration screen can supply the button.
 */
package cn.briletia.drivers.activity.profile;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button while the phone field has text and hides it when the field is empty.
 */
class PhoneTextWatcher implements TextWatcher {
    final View clearButton;

    PhoneTextWatcher(LoginActivity activity) {
        // The button is read once here, so the activity's clearButton must already be assigned
        // when the watcher is built.
        clearButton = activity.clearButton;
    }

    PhoneTextWatcher(RegistActivity activity) {
        clearButton = activity.clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // GONE rather than INVISIBLE, so the button takes no layout space while the field is
        // empty.
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
