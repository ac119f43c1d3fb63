/*
 * Feeds a RecyclerView with a random selection of at most six promoted apps and reports taps to a
 * MoreAppClickListener. allApps is a private copy of the input. shuffleAndLimit reorders it and
 * fills visibleApps, which every row reads, and refresh draws a new selection and redraws all
 * rows.
 */
package app.more.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.more.model.MoreApp;
import app.lib.more.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MoreAppViewHolder> {

    /**
     * A separate copy, so shuffling never reorders the caller's list.
     */
    public final List<MoreApp> allApps = new ArrayList<>();
    public final List<MoreApp> visibleApps = new ArrayList<>();
    public final Random random = new Random();
    public final MoreAppClickListener listener;
    public Integer textColor;

    public MoreAppAdapter(@NonNull List<MoreApp> apps, MoreAppClickListener listener) {
        this.listener = listener;
        this.allApps.addAll(apps);
        shuffleAndLimit();
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        notifyDataSetChanged();
    }

    public void refresh() {
        // shuffleAndLimit appends, so without this clear a refresh of 4 apps would give 8 rows
        // with each app twice.
        visibleApps.clear();
        shuffleAndLimit();
        notifyDataSetChanged();
    }

    public final void shuffleAndLimit() {
        Collections.shuffle(allApps);
        // With 10 apps the first 6 after the shuffle are shown; with 4, all 4. addAll copies out
        // of the subList view, so visibleApps keeps its elements when allApps is reshuffled later.
        visibleApps.addAll(allApps.size() <= 6 ? allApps : allApps.subList(0, 6));
    }

    @NonNull
    @Override
    public MoreAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_app, parent, false);
        return new MoreAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreAppViewHolder holder, int position) {
        MoreApp app = visibleApps.get(position);
        holder.name.setText(app.getAppName());
        // Null leaves the text color from the item layout.
        if (textColor != null) {
            holder.name.setTextColor(textColor);
        }
        holder.itemView.setContentDescription(app.getAppName());
        // Picks one of ma_gift_1 to ma_gift_3 anew on every bind as both placeholder and error
        // image, so a rebound row can show a different one. getIdentifier gives 0 when the
        // drawable is absent.
        int drawableId = holder.itemView.getResources().getIdentifier(
                "ma_gift_" + (random.nextInt(3) + 1), "drawable", holder.itemView.getContext().getPackageName());
        Glide.with(holder.itemView)
                .load(app.getIconUrl())
                .centerCrop().error(drawableId).placeholder(drawableId).into(holder.icon);
        holder.itemView.setOnClickListener(v -> onItemClick(app, v));
    }

    @Override
    public int getItemCount() {
        return visibleApps.size();
    }

    private void onItemClick(MoreApp app, View view) {
        // With a null listener a tap does nothing.
        if (listener != null) listener.onMoreAppClick(app);
    }

    public class MoreAppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public MoreAppViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ma_app_icon);
            name = itemView.findViewById(R.id.ma_app_name);
        }
    }

    public interface MoreAppClickListener {
        void onMoreAppClick(MoreApp app);
    }
}
