/*
 * Binds a fixed list of SettingItem rows into a RecyclerView and reports each tap to a
 * SettingsItemListener by position; the listener decides what each position does.
 */
package app.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.SettingsItemListener
import com.nokia.stock.wallpapers.R

class SettingsAdapter(
    private val context: Context,
    private val items: List<SettingItem>,
    private val listener: SettingsItemListener
) : RecyclerView.Adapter<SettingsAdapter.Row>() {

    /**
     * The three child views are found once per holder, so each bind only sets their contents.
     */
    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.setting_icon)
        val title: TextView = view.findViewById(R.id.setting_title)
        val subtitle: TextView = view.findViewById(R.id.setting_subtitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(context).inflate(R.layout.setting_item_nokia, parent, false))

    override fun onBindViewHolder(row: Row, position: Int) {
        val item = items[position]
        row.icon.setImageResource(item.icon)
        row.title.text = item.title
        row.subtitle.text = item.subtitle
        // Position is read when the tap happens, not when the row is bound, so a row that has
        // moved since binding reports where it is now.
        row.itemView.setOnClickListener { listener.onItemClick(row.bindingAdapterPosition) }
    }

    override fun getItemCount() = items.size
}
