package com.example.turnomaticserver.ui

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.example.turnomaticserver.data.Repository
import com.example.turnomaticserver.data.entities.UiConfig

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = Repository(application)
    
    private val _uiConfig = MutableStateFlow<UiConfig?>(null)
    val uiConfig: StateFlow<UiConfig?> = _uiConfig

    private val loading = Mutex()

    /**
     * Defaults are created before the read so a config exists. uiConfig stays null until this
     * finishes. Loads run one at a time: two overlapping first-start loads would both insert the
     * default groups.
     */
    fun loadConfig() {
        viewModelScope.launch {
            loading.withLock {
                repository.initDefaults()
                _uiConfig.value = repository.getConfig()
            }
        }
    }
}
