/*
 * Form for adding or editing the quick-access link at one position, opened for example by
 * EditQuickAccessListener with position, url and title extras. onCreate fills the fields and picks
 * edit mode when a URL was passed. onClick handles both header buttons: it validates a changed
 * entry, writes it through QuickAccessManager.updateLinkAt and marks the adapter for reload. The
 * result is -1 after a write, and 0 for cancel or an unchanged entry.
 */
package com.pelvolor.browsercommon;

import android.content.ContentValues;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.quickaccess.QuickAccessManager;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HeaderBar;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.util.AppLogger;
import com.pelvolor.browsercommon.util.UrlUtils;
import com.pelvolor.browsercommon.util.Validator;

public class AddQuickAccessActivity extends BaseActivity implements View.OnClickListener {
    EditText addressField;
    private boolean isEditing;
    private int position;
    private EditText titleField;
    private String originalTitle;
    private String originalUrl;
    String url;
    private String title;

    /**
     * Defaults keep the original and current strings non-null, and position -1 stands until
     * onCreate reads one from the extras.
     */
    public AddQuickAccessActivity()
    {
        isEditing = false;
        position = -1;
        originalUrl = "";
        originalTitle = "";
        url = "";
        title = "";
    }

    @Override
    public void onClick(View view)
    {
        // Result stays 0 unless a change is written; it doubles as the validity flag that is set
        // to 1 below.
        int result = 0;
        InputMethodManager inputmethodmanager = (InputMethodManager)getSystemService("input_method");
        if(inputmethodmanager != null)
            inputmethodmanager.hideSoftInputFromWindow(addressField.getWindowToken(), 0);
        url = addressField.getText().toString().trim();
        title = titleField.getText().toString().trim();
        // Only the right button saves, and only when the title or address changed; the left button
        // or an unchanged form finish with result 0.
        if(view.getId() == R.id.btn_right)
            if(!url.equals(originalUrl) || !title.equals(originalTitle))
            {
                String s2 = titleField.getText().toString().trim();
                String address = UrlUtils.normalize(addressField.getText().toString());
                boolean isTitleEmpty = s2.length() == 0;
                boolean isUrlEmpty = address.trim().length() == 0;
                Resources resources = getResources();
                if(isTitleEmpty)
                {
                    Toast.makeText(getApplicationContext(), resources.getText(R.string.quickaccess_needs_title), Toast.LENGTH_LONG).show();
                    addressField.setError(null);
                } else
                if(isUrlEmpty)
                {
                    titleField.setError(null);
                    Toast.makeText(getApplicationContext(), resources.getText(R.string.quickaccess_needs_url), Toast.LENGTH_LONG).show();
                } else
                {
                    titleField.setError(null);
                    addressField.setError(null);
                    // The lowercase normalized address must match Validator.URL_PATTERN, and
                    // isLinkUsed must report it free for this position.
                    String url2 = address.trim().toLowerCase();
                    if(!Validator.URL_PATTERN.matcher(url2).matches())
                        Toast.makeText(getApplicationContext(), resources.getText(R.string.bookmark_url_not_valid), Toast.LENGTH_LONG).show();
                    else
                    if(QuickAccessManager.isLinkUsed(this, url2, position))
                        Toast.makeText(getApplicationContext(), resources.getText(R.string.quickaccess_already_exist), Toast.LENGTH_LONG).show();
                    else
                        result = 1;
                }
                // A failed check returns after its toast without finishing, so the user can
                // correct the form.
                if(result == 0)
                    return;
                result = -1;
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("movable", "0");
                // The stored url and title are the trimmed field texts read at the top, not the
                // normalized lowercase address that was validated.
                contentvalues.put("url", url);
                contentvalues.put("title", title);
                // Only a new entry gets empty tag and icon columns; an edit leaves them out of the
                // values.
                if(!isEditing)
                {
                    contentvalues.put("tag", "");
                    contentvalues.put("iconpath", "");
                    contentvalues.put("iconurl", "");
                }
                AppLogger.verbose(tag, "mPosition=" + position);
                QuickAccessManager.updateLinkAt(this, position, contentvalues);
                QuickAccessAdapter.needsLoad = true;
                AppLogger.log("AddBookmark", "Save");
            }
        setResult(result);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, and its drawable is set once
        // the content exists.
        requestWindowFeature(3);
        setContentView(R.layout.add_quickaccess);
        getWindow().setFeatureDrawableResource(3, android.R.drawable.btn_star_big_off);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to edit, so the screen closes at once with result 0; the
        // return skips the view setup.
        if(bundle == null)
        {
            setResult(0);
            finish();
            return;
        }
        position = bundle.getInt("position");
        AppLogger.verbose(tag, "mPosition=" + position);
        url = originalUrl = bundle.getString("url");
        title = originalTitle = bundle.getString("title");
        // A non-empty URL means edit mode. A null or empty one means adding, and both originals
        // reset to empty so the later equals checks have non-null values.
        if(url != null && !url.equals(""))
            isEditing = true;
        else
        {
            url = originalUrl = "";
            title = originalTitle = "";
        }
        if(isEditing)
            setTitle(R.string.dashboard_edit_quickaccess);
        else
            setTitle(R.string.dashboard_add_quickaccess);
        titleField = (EditText)findViewById(R.id.title);
        titleField.setText(title);
        addressField = (EditText)findViewById(R.id.address);
        addressField.setText(url);
        addressField.setEnabled(true);
        addressField.setOnFocusChangeListener(new AddressFocusListener());
        HeaderBar headerbar = (HeaderBar)findViewById(R.id.header_bar);
        headerbar.setLeftClickListener(this);
        headerbar.setRightClickListener(this);
    }
}
