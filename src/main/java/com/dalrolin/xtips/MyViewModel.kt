/*
 * Keeps two mutable Int fields that start at 5 and exposes two String LiveData streams. Each
 * stream is a read-only view over a private MutableLiveData, so only this class can change what
 * observers receive.
 */
package com.dalrolin.xtips

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class MyViewModel(application: Application) : AndroidViewModel(application) {
    var totalIds : Int = 5
    var totalvipIds : Int = 5
    private val _dailyCount = MutableLiveData<String>()
    private val _multipleCount = MutableLiveData<String>()

    /**
     * The getter hands out the backing field typed as LiveData, so callers cannot post values.
     */
    val dailyCount: LiveData<String>
        get() = _dailyCount

    val multipleCount: LiveData<String>
        get() = _multipleCount

    fun updateCounts(daily: Int, multiple: Int) {

    }
}
