/*
 * Lays out the profile list as two name-sorted sections, self-serve profiles first and mandatory
 * ones after, each led by a header row only when it has profiles. setProfileSummaries splits the
 * summaries and caches headerCount; getCount, getItem, isHeader and getView all map flat list
 * positions onto that layout. Row views are reused per view type, carrying a HeaderHolder or
 * ProfileSummaryHolder as their tag. updateSummaries swaps the lists and posts a
 * DataSetInvalidator so the list redraws.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.selfserve.data.model.ProfileSummary;
import net.quaritor.mobicontrol.selfserve.service.StatusMapper;
import net.quaritor.mobicontrol.util.func.collections.Iterators;
import net.quaritor.mobicontrol.util.func.collections.LazyIterable;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

public class ProfileListAdapter extends BaseAdapter {

    /**
     * Returned by getItem for header rows, which hold no ProfileSummary.
     */
    private static final Object HEADER_SENTINEL = new Object();

    private static final Comparator<ProfileSummary> PROFILE_SORTER = new ProfileNameComparator();
    private static final Matcher2<ProfileSummary> MANDATORY_FILTER = new MandatoryProfileFilter();

    final Context context;
    final StatusMapper statusMapper;

    private final Handler handler;
    private List<ProfileSummary> mandatoryProfiles;
    private List<ProfileSummary> selfServeProfiles;
    private int headerCount;

    public ProfileListAdapter(Context context, Collection<ProfileSummary> summaries, StatusMapper statusMapper) {
        this.context = context;
        // Bound to the Looper of the thread that builds the adapter, so posted invalidations run
        // there.
        this.handler = new Handler();

        this.statusMapper = statusMapper;
        setProfileSummaries(summaries);
    }

    @Override
    public int getCount() {
        // Example: 2 self-serve and 3 mandatory profiles give 1 + 2 + 1 + 3 = 7 rows; no profiles
        // at all give 0.
        int biqProfiles = mandatoryProfiles.size();
        int selfServeProfiles = this.selfServeProfiles.size();
        // each non-empty section adds one header row
        return ((selfServeProfiles == 0) ? 0 : 1) + selfServeProfiles + ((biqProfiles == 0) ? 0 : 1) + biqProfiles;
    }

    @Override
    public Object getItem(int position) {
        Object data;
        if (isHeader(position)) {
            data = HEADER_SENTINEL;
        } else {
            // Mandatory indexes skip the self-serve rows and every header: with 2 self-serve and 3
            // mandatory, position 4 gives 4 - 2 - 2 = 0; with no self-serve, position 1 gives 1 -
            // 0 - 1 = 0.
            if (selfServeProfiles.isEmpty() || position - 1 >= selfServeProfiles.size()) {
                data = mandatoryProfiles.get(position - selfServeProfiles.size() - headerCount);
            } else {
                data = selfServeProfiles.get(position - 1);
            }
        }
        return data;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 marks headers and 1 profile rows, so a reused convertView keeps the holder type
        // its maker casts the tag to.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (isSelfServeHeader(position)) {
            view = makeHeader(StringResourceIds.self_serve, convertView);
        } else if (isMandatoryHeader(position)) {
            view = makeHeader(StringResourceIds.mandatory, convertView);
        } else {
            view = makeProfileStatusItem(position, convertView);
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabling headers means clicks reach the fragment only for profile rows.
        return !isHeader(position);
    }

    public void updateSummaries(Collection<ProfileSummary> summaries) {
        setProfileSummaries(summaries);
        // Invalidation runs on the handler's thread after this returns; the new lists are already
        // in place by then.
        handler.post(new DataSetInvalidator(this));
    }

    private boolean isSelfServeHeader(int position) {
        return position == 0 && !selfServeProfiles.isEmpty();
    }

    private void setProfileSummaries(Collection<ProfileSummary> summaries) {
        mandatoryProfiles = LazyIterable.of(summaries).filter(MANDATORY_FILTER).sorted(PROFILE_SORTER)
                .toUnmodifiableList();

        selfServeProfiles = LazyIterable.of(summaries).filter(Iterators.not(MANDATORY_FILTER))
                .sorted(PROFILE_SORTER).toUnmodifiableList();

        // getItem subtracts this to skip both headers when indexing mandatory profiles.
        headerCount = ((mandatoryProfiles.isEmpty()) ? 0 : 1) + ((selfServeProfiles.isEmpty()) ? 0 : 1);
    }

    private boolean isMandatoryHeader(int position) {
        // The mandatory header follows the self-serve block: position 3 with 2 self-serve
        // profiles, position 0 with none.
        int i = selfServeProfiles.size() + (selfServeProfiles.isEmpty() ? 0 : 1);
        return !mandatoryProfiles.isEmpty() && i == position;
    }

    private boolean isHeader(int position) {
        return isSelfServeHeader(position) || isMandatoryHeader(position);
    }

    private View makeProfileStatusItem(int position, View convertView) {
        View view = convertView;
        ProfileSummaryHolder holder;

        if (view == null) {
            view = View.inflate(context, Layout.profiles_list_item, null);
            holder = new ProfileSummaryHolder(this, view);
            view.setTag(holder);
        } else {
            holder = (ProfileSummaryHolder) view.getTag();
        }
        // The list position, not the section index, lets the holder ask isLastPosition about its
        // divider.
        holder.apply((ProfileSummary) getItem(position), position);
        return view;
    }

    private View makeHeader(int captionToShow, View convertView) {
        View view = convertView;
        HeaderHolder holder;
        if (view == null) {
            view = View.inflate(context, Layout.profiles_list_header, null);
            view.setClickable(false);
            view.setFocusable(false);
            holder = new HeaderHolder(view);
            view.setTag(holder);
        } else {
            holder = (HeaderHolder) view.getTag();
        }
        holder.apply(captionToShow);
        return view;
    }

    /**
     * True for the final row and for any row followed by a header, that is the last self-serve row
     * when mandatory profiles follow.
     */
    final boolean isLastPosition(int position) {
        return (position == getCount() - 1 || isHeader(position + 1));
    }

}
