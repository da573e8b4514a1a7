/*
 * Shows a full-screen pager of zoomable images, whose URLs arrive in the "order_photos"
 * string-list extra, with an optional "title" extra shown in the toolbar. onCreate binds the views
 * with ButterKnife, gives the toolbar a back arrow, and passes the list to handleIntent.
 * handleIntent installs ImagePagerAdapter and connects the circle indicator to the pager. Each
 * page inflates its own layout and loads its URL with Picasso, showing a spinner until the load
 * succeeds or fails. Page selections are forwarded to the indicator, and the toolbar's home button
 * acts as back.
 */
package com.miretor.wingdriver.ui

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.miretor.wingdriver.R
import com.miretor.wingdriver.utility.ViewUtils
import com.miretor.wingdriver.utility.photoview.PhotoView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.viewpagerindicator.CirclePageIndicator

class ImageViewActivity : DialogFragmentActivity(),
    ViewPager.OnPageChangeListener {


    @BindView(R.id.pageIndicator)
    @JvmField
    var pageIndicator: CirclePageIndicator? = null

    @BindView(R.id.advertImage)
    @JvmField
    var pager: com.miretor.wingdriver.utility.ViewPager? = null

    @BindView(R.id.screen_default_toolbar)
    @JvmField
    var toolbar: Toolbar? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the screen follow the device's rotation instead of a fixed orientation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.order_image_view)
        // Binding must come after setContentView, so that the bound ids exist in the view
        // hierarchy.
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.setHomeButtonEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_icon)
        }

        val title :String? = getStringExtra("title")
        supportActionBar?.setTitle(title)
        changeStatusBarColor(false)
        val intent = intent
        val images: ArrayList<String>? =
            intent.getStringArrayListExtra("order_photos")
        // Without the extra no adapter is set, and the pager stays empty.
        if (images != null) {
            handleIntent(images)
        }
        pager?.addOnPageChangeListener(this)
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(position: Int) {}
    private fun handleIntent(images:List<String>) {
        pager?.adapter=ImagePagerAdapter(images)
        // One image, or none, hides the indicator: a list of 1 gives GONE and a list of 3 gives
        // VISIBLE.
        if(images!!.size < 2) {
            pageIndicator?.visibility = View.GONE
        }
        else{
            pageIndicator?.visibility = View.VISIBLE
        }
        pageIndicator?.setPageColor(Color.BLACK)
        pageIndicator?.setStrokeColor(Color.BLACK)
        pageIndicator?.setFillColor(Color.WHITE)
        // The indicator takes its page count and position from the pager, which already has its
        // adapter by this point.
        pageIndicator?.setViewPager(pager)
    }

    /**
     * @see ViewPager.OnPageChangeListener.onPageSelected
     */
    override fun onPageSelected(position: Int) {
        // Keeps the indicator's highlighted dot in step with the selected page.
        pageIndicator?.onPageSelected(position)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's home arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    inner class ImagePagerAdapter(private val images :List<String>) : PagerAdapter() {

        override fun getCount(): Int {
            return this.images.size
        }

        /**
         * instantiateItem returns the page view itself, so a plain equality test identifies the
         * page.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(view: ViewGroup, position: Int): Any {
            val imageLayout: View =
                layoutInflater.inflate(R.layout.item_pager_image_zoomable, view, false)
            val imageView: PhotoView =
                imageLayout.findViewById<PhotoView>(R.id.image)
            view.setFocusableInTouchMode(true)
            val spinner: ProgressBar =
                imageLayout.findViewById<ProgressBar>(R.id.loading)
            // The spinner stays visible until one of Picasso's callbacks hides it.
            spinner.visibility = View.VISIBLE
            Picasso.get()
                .load(images.get(position))
                .into(
                    imageView, object : Callback{
                        override fun onSuccess() {
                            // Both outcomes hide the spinner. On error the PhotoView simply stays
                            // without an image.
                            ViewUtils.setGone(spinner, true)
                        }

                        override fun onError(e: Exception?) {
                            ViewUtils.setGone(spinner, true)
                        }

                    }
                )
            // Index 0 inserts the page as the container's first child.
            view.addView(imageLayout, 0)
            return imageLayout
        }

        override fun destroyItem(
            container: ViewGroup,
            position: Int,
            `object`: Any
        ) {
            // Removes the same view that instantiateItem returned for this page.
            container.removeView(`object` as View)
        }

    }
}
