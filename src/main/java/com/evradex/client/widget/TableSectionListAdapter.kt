package com.evradex.client.widget

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout

/**
 * Lists table sections, one list item each; every section is rebuilt when its item is shown.
 */
abstract class TableSectionListAdapter : BaseAdapter() {
    abstract val items: List<TableSection>

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // tableSection adds the section to a parent, and a list takes no children that way, so a
        // spare frame holds it until it is handed to the list.
        val holder = FrameLayout(parent.context)
        val section = holder.tableSection(items[position])
        holder.removeView(section)
        return section
    }
}
