/*
 * Feeds a ViewPager one fragment of type T per string in a replaceable list, passing that string
 * as the fragment's key. It also keeps a position-to-fragment map so callers can reach live pages.
 */
package com.elradex.wallpapersbase

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ImageSlideAdapter<T : PreviewPageFragment>(
        private val clazz: Class<T>,
        fm: FragmentManager
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mPageReferenceMap: HashMap<Int, T> = HashMap()
    private var list: Array<String> = arrayOf()

    override fun getCount() = list.size

    override fun getItem(position: Int) = PreviewPageFragment.newInstance(clazz, list[position])

    /**
     * Returns an empty string for an out-of-range position, for example position 3 with a
     * three-item list.
     */
    fun getId(position: Int): String {
        return if (position in list.indices) {
            list[position]
        } else {
            ""
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The cast is unchecked. Every page is created by getItem from clazz, so it is a T.
        val fragment = super.instantiateItem(container, position) as T
        // The map holds only pages the pager currently keeps, because destroyItem removes them.
        // getFragment therefore returns null for any other position.
        mPageReferenceMap[position] = fragment
        return fragment
    }

    /**
     * notifyDataSetChanged makes the pager recount pages through getCount, and rebuild every page
     * for the new list.
     */
    override fun getItemPosition(obj: Any) = POSITION_NONE

    fun changeList(newList: Array<String>) {
        this.list = newList
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        mPageReferenceMap.remove(position)
    }

    fun getFragment(position: Int): T? {
        return mPageReferenceMap[position]
    }

}
