package com.example.turnomaticserver.ui

/**
 * Its only step is a config reload through the view model.
 */
fun checkLicenseDaily(activity: MainActivity) {

    // Forcer le rechargement de la config
    activity.viewModel.loadConfig()
}
