/*
 * A RelativeLayout that inflates view_loading into itself when constructed. @JvmOverloads
 * generates the one-, two- and three-argument constructors, so it can be built from code or XML.
 */
package com.bralevo.wpl.refactoring.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.buzzbingoltd.buzzbingo.R

class LoadingView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflate()
    }

    private fun inflate() {
        LayoutInflater.from(context).inflate(R.layout.view_loading, this, true)
    }
}
