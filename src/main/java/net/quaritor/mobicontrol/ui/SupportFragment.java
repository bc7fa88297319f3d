/*
 * onCreateView injects the fields, reads the support info and the T&C link, and fills the layout.
 * Each contact row is hidden when its value is null or empty. A tap on the T&C link opens it in
 * another app. The "nothing provided" note appears only when company name, phone, email and logo
 * are all missing.
 */
package net.quaritor.mobicontrol.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.supportinfo.SupportInfoProvider;
import net.quaritor.mobicontrol.tnc.TcSettings;

/**
 * Support: the company's logo and name, its phone and email, and the terms and conditions link, as
 * the server configured them; a note when it configured none.
 */
public class SupportFragment extends Fragment {

    /**
     * Filled by injectMembers in onCreateView, so these fields are null before that call.
     */
    @Inject
    SupportInfoProvider supportInfo;

    @Inject
    TcSettings tcSettings;

    @Inject
    LogDispatcher logger;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before any injected field is read below.
        BaseApplication.getInjector().injectMembers(this);
        View view = inflater.inflate(Layout.fragment_support, container, false);

        final String companyName = supportInfo.getCompanyName();
        final String phone = supportInfo.getSupportPhone();
        final String email = supportInfo.getSupportEmail();
        // The link counts only while the T&C flag is set. Otherwise null hides the row.
        final String tcLink = tcSettings.hasTcFlag() ? tcSettings.getTcLink() : null;

        setText(view, Id.support_company_name, companyName);
        showRow(view, Id.support_phone_item, Id.support_telno_clickable, phone);
        showRow(view, Id.support_email_item, Id.support_email_clickable, email);
        showRow(view, Id.support_tnc_row, Id.support_tnc_clickable, tcLink);
        // The click handler is attached only when there is a link to open.
        if (!TextUtils.isEmpty(tcLink)) {
            view.findViewById(Id.support_tnc_clickable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(tcLink);
                }
            });
        }

        final String icon = supportInfo.getCompanyIcon();
        // decodeFile gives null for a file it cannot decode, so a bad path simply leaves the
        // default image.
        final Bitmap logo = icon == null ? null : BitmapFactory.decodeFile(icon);
        if (logo != null) {
            ((ImageView) view.findViewById(Id.support_company_image)).setImageBitmap(logo);
        }

        // The T&C link is not part of this check, so the note can show next to a T&C row.
        final boolean nothingProvided = TextUtils.isEmpty(companyName) && TextUtils.isEmpty(phone)
                && TextUtils.isEmpty(email) && logo == null;
        view.findViewById(Id.support_no_image_provided_section).setVisibility(nothingProvided ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, because the title bar is shared with the other screens.
        UiHelper.getTitleBarManager(getActivity()).setTitle(StringResourceIds.support_title);
    }

    /**
     * Null becomes an empty string, so a missing value clears any text left in the view.
     */
    private static void setText(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text == null ? "" : text);
    }

    private static void showRow(View view, int rowId, int valueId, String value) {
        // Hides the whole row for null or empty, while the value view is still filled.
        view.findViewById(rowId).setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        setText(view, valueId, value);
    }

    private void openLink(String link) {
        try {
            // With no app to handle the link, the failure is only logged and the user sees
            // nothing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            logger.warningWithCause("[SupportFragment][openLink] no application opens " + link, e);
        }
    }
}
