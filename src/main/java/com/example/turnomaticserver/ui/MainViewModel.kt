package com.example.turnomaticserver.ui

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.example.turnomaticserver.data.Repository
import com.example.turnomaticserver.data.entities.UiConfig

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = Repository(application)
    
    private val _uiConfig = MutableStateFlow<UiConfig?>(null)
    val uiConfig: StateFlow<UiConfig?> = _uiConfig

    /**
     * Defaults are created before the read so a config exists. uiConfig stays null until this
     * finishes.
     */
    fun loadConfig() {
        viewModelScope.launch {
            repository.initDefaults()
            _uiConfig.value = repository.getConfig()
        }
    }
}
