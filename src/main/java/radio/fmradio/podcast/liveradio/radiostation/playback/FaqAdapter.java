/*
 * Binds parallel lists of FAQ titles and answers to RecyclerView rows, one row per index. Each
 * row's title and content text views are filled from the same position in both lists.
 */
package radio.fmradio.podcast.liveradio.radiostation.playback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

    private ArrayList<String> contents = new ArrayList<>();
    private  ArrayList<String> titles = new ArrayList<>();

    /**
     * Both lists are kept by reference, not copied. contents must hold at least as many entries as
     * titles, or binding throws IndexOutOfBoundsException.
     */
    public FaqAdapter(ArrayList<String> titles, ArrayList<String> contents) {
        this.contents = contents;
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        // titles alone sets the row count; a null titles list gives an empty view.
        return titles != null ? titles.size() : 0;
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, int position) {
        String title = titles.get(position);
        String content = contents.get(position);
        holder.titleView.setText(title);
        holder.contentView.setText(content);
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false gives the row its layout params, while
        // RecyclerView attaches the view itself.
        View v= inflater.inflate(R.layout.item_faq_layout,parent,false);
        return new FaqViewHolder(v);
    }

    static class FaqViewHolder extends RecyclerView.ViewHolder{
        final ViewGroup root;
        final TextView titleView,contentView;
        private FaqViewHolder(View view) {
            super(view);
            // The inflated row's root must be a ViewGroup, or this cast throws.
            root = (ViewGroup) view;
            titleView = (TextView) view.findViewById(R.id.tv_title);
            contentView = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
