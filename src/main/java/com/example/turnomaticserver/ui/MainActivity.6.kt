package com.example.turnomaticserver.ui

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.speech.tts.TextToSpeech
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.example.turnomaticserver.R
import com.example.turnomaticserver.data.entities.UiConfig
import com.example.turnomaticserver.databinding.ActivityMainBinding
import com.google.android.gms.ads.AdRequest
import java.io.File

class MainActivity : FragmentActivity(), TextToSpeech.OnInitListener {

    private lateinit var binding: ActivityMainBinding

    /**
     * Applies a UiConfig to the whole screen. Every colour string goes through Color.parseColor,
     * which throws IllegalArgumentException on an unparseable value, so one bad colour stops the
     * remaining steps.
     */
    private fun applyConfig(config: UiConfig) {
        // ASIGNACIÓN DE FUENTES (Panel Principal y Auxiliar)
        val typeface = when (config.tvFontFamily) {
            "Courier New" -> Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)
            "Georgia" -> Typeface.create(Typeface.SERIF, Typeface.BOLD)
            else -> Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }
        
        binding.tvCurrentTurn.typeface = typeface
        binding.tvGroupName.typeface = typeface
        binding.tvClientInfo.typeface = typeface
        
        // Panel Auxiliar
        binding.tvCurrentTurn2.typeface = typeface
        binding.tvGroupName2.typeface = typeface
        binding.tvClientInfo2.typeface = typeface
        
        binding.tvWeather.typeface = typeface
        
        // Any exception here is swallowed so the remaining styling still runs.
        try { 
            binding.tvCityName.typeface = typeface 
        } catch (e: Exception) {}
        
        binding.textClock.typeface = typeface
        
        binding.tvRSS.typeface = typeface

        // POSICIÓN DEL CONTENEDOR CENTRAL
        val layoutParams = binding.centralContainer.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
        val density = resources.displayMetrics.density
        
        // Panel Principal
        val p1 = binding.tvGroupName.layoutParams as LinearLayout.LayoutParams
        val p2 = binding.tvCurrentTurn.layoutParams as LinearLayout.LayoutParams
        val p3 = binding.tvClientInfo.layoutParams as LinearLayout.LayoutParams
        
        // Los bloques ocultos ceden su peso al bloque central
        var totalExtra = 0f
        if (config.showGroupName) {
            binding.tvGroupName.visibility = View.VISIBLE
            p1.weight = config.topBlockHeightPercent.toFloat()
        } else {
            binding.tvGroupName.visibility = View.GONE
            p1.weight = 0f
            totalExtra += config.topBlockHeightPercent
        }

        if (config.showClientNumber) {
            binding.tvClientInfo.visibility = View.VISIBLE
            p3.weight = config.bottomBlockHeightPercent.toFloat()
        } else {
            binding.tvClientInfo.visibility = View.GONE
            p3.weight = 0f
            totalExtra += config.bottomBlockHeightPercent
        }
        
        // Hidden top or bottom blocks hand their percentage to the middle block, so the weights
        // keep the same sum. With 20/60/20 and the group name hidden, the weights become 0, 80 and
        // 20.
        p2.weight = config.middleBlockHeightPercent + totalExtra

        // Panel Auxiliar (Secundario)
        val sp1 = binding.tvGroupName2.layoutParams as LinearLayout.LayoutParams
        val sp2 = binding.tvCurrentTurn2.layoutParams as LinearLayout.LayoutParams
        val sp3 = binding.tvClientInfo2.layoutParams as LinearLayout.LayoutParams
        
        var sTotalExtra = 0f
        if (config.showGroupName) {
            binding.tvGroupName2.visibility = View.VISIBLE
            sp1.weight = config.topBlockHeightPercent.toFloat()
        } else {
            binding.tvGroupName2.visibility = View.GONE
            sp1.weight = 0f
            sTotalExtra += config.topBlockHeightPercent
        }
        
        if (config.showClientNumber) {
            binding.tvClientInfo2.visibility = View.VISIBLE
            sp3.weight = config.bottomBlockHeightPercent.toFloat()
        } else {
            binding.tvClientInfo2.visibility = View.GONE
            sp3.weight = 0f
            sTotalExtra += config.bottomBlockHeightPercent
        }
        
        // This is the same weight redistribution as the main panel, so both panels always split
        // their height identically.
        sp2.weight = config.middleBlockHeightPercent + sTotalExtra

        // Reassigning the params makes the new weights take effect in a layout pass.
        binding.tvGroupName.layoutParams = p1
        binding.tvCurrentTurn.layoutParams = p2
        binding.tvClientInfo.layoutParams = p3
        
        binding.tvGroupName2.layoutParams = sp1
        binding.tvCurrentTurn2.layoutParams = sp2
        binding.tvClientInfo2.layoutParams = sp3
        
        layoutParams.topToTop = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
        
        if (!config.logoEnabled && !config.topRightEnabled) {
            // Without a logo or corner widgets there is nothing to clear, so the margin is 4dp.
            // Otherwise it is 55dp, which is 110px at density 2.
            layoutParams.topMargin = (4 * density).toInt()
        } else {
            layoutParams.topMargin = (55 * density).toInt()
        }

        // CONFIGURACIÓN VISUAL DE NOTICIAS
        if (config.rssEnabled) {
            binding.tvRSS.visibility = View.VISIBLE
            // In ticker mode the custom text stays. Otherwise this placeholder shows until news
            // arrives.
            binding.tvRSS.text = if (config.useCustomTicker) config.customTickerText else "Cargando noticias..."
            val bgColor = Color.parseColor(config.rssBackgroundColor)
            // This maps panelAlpha (0..1) onto 0..255, truncating. For example, 0.8 becomes 204.
            val alpha = (config.panelAlpha * 255).toInt() // Usar el mismo alpha de los paneles
            val finalBgColor = Color.argb(alpha, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor))
            binding.tvRSS.setBackgroundColor(finalBgColor)
            binding.tvRSS.setTextColor(Color.parseColor(config.rssTextColor))
            binding.tvRSS.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.rssFontSize)
        } else {
            binding.tvRSS.visibility = View.GONE
        }

        // LÓGICA DE PUBLICIDAD (AdMob Banner)
        if (config.isRegistered) {
            // Registered installs hide the banner and never request an ad.
            binding.adContainer.visibility = View.GONE
        } else {
            binding.adContainer.visibility = View.VISIBLE
            val adRequest = AdRequest.Builder().build()
            binding.adView.loadAd(adRequest)
        }

        binding.centralContainer.layoutParams = layoutParams

        // 1. FONDO (IMAGEN O COLOR)
        if (config.backgroundEnabled && config.backgroundImageUrl.isNotEmpty()) {
            val file = File(config.backgroundImageUrl)
            if (file.exists()) {
                binding.ivBackground.visibility = View.VISIBLE
                Glide.with(this).load(file).into(binding.ivBackground)
                binding.ivBackground.alpha = config.backgroundAlpha
            } else {
                binding.ivBackground.visibility = View.GONE
                binding.rootLayout.setBackgroundColor(Color.parseColor(config.backgroundColor))
            }
        } else {
            binding.ivBackground.visibility = View.GONE
            binding.rootLayout.setBackgroundColor(Color.parseColor(config.backgroundColor))
        }

        // 2. LOGO
        if (config.logoEnabled) {
            binding.ivLogo.visibility = View.VISIBLE
            // An empty or missing logo path shows the bundled icon instead.
            if (config.logoUrl.isNotEmpty() && File(config.logoUrl).exists()) {
                Glide.with(this).load(File(config.logoUrl)).into(binding.ivLogo)
            } else {
                Glide.with(this).load(R.drawable.icono).into(binding.ivLogo)
            }
            // This runs after the next layout pass. Both the drawn scale and the layout height are
            // multiplied by logoScale. At density 2 and scale 1.5, the height is 150 * 1.5 =
            // 225px.
            binding.ivLogo.post {
                // ESCALA DINÁMICA DEL LOGO
                binding.ivLogo.scaleX = config.logoScale
                binding.ivLogo.scaleY = config.logoScale
                
                val lp = binding.ivLogo.layoutParams as LinearLayout.LayoutParams
                val baseH = (75 * density).toInt()
                lp.height = (baseH * config.logoScale).toInt()
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT
                binding.ivLogo.layoutParams = lp
            }
        } else {
            binding.ivLogo.visibility = View.GONE
        }

        // 3. WIDGETS CORNER
        val wColor = Color.parseColor(config.weatherClockColor)
        binding.tvWeather.setTextColor(wColor)
        binding.textClock.setTextColor(wColor)
        binding.tvWeather.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.weatherClockFontSize)
        binding.textClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.weatherClockFontSize)

        if (config.topRightEnabled) {
            binding.topRightContainer.visibility = View.VISIBLE
            
            // El clima solo se muestra cuando el reloj está oculto
            binding.weatherContainer.visibility = if (!config.showClock) View.VISIBLE else View.GONE
            
            binding.textClock.visibility = if (config.showClock) View.VISIBLE else View.GONE
            if (config.showClock) {
                if (config.use24HourFormat) {
                    // With one format null, TextClock falls back to the other. The chosen pattern
                    // is then used whatever the device's 24-hour setting is.
                    binding.textClock.format12Hour = null
                    binding.textClock.format24Hour = "HH:mm"
                } else {
                    binding.textClock.format12Hour = "hh:mm a"
                    binding.textClock.format24Hour = null
                }
            }
            
            // A view's scale changes only how it is drawn, not its measured size. The container
            // keeps its unscaled layout space.
            binding.topRightContainer.post {
                binding.topRightContainer.scaleX = config.topRightScale
                binding.topRightContainer.scaleY = config.topRightScale
            }
        } else {
            binding.topRightContainer.visibility = View.GONE
        }

        // 4. IP ADDRESS
        binding.networkInfoLayout.visibility = View.VISIBLE
        binding.tvSeparator.visibility = if (config.showIpAddress) View.VISIBLE else View.GONE
        binding.tvIpAddress.visibility = if (config.showIpAddress) View.VISIBLE else View.GONE

        // 5. APARIENCIA PANELES
        val panelColorStr = config.panelBackgroundColor
        val panelPasrsed = Color.parseColor(panelColorStr)
        val finalAlpha = (config.panelAlpha * 255).toInt()
        val panelRGBA = Color.argb(finalAlpha, Color.red(panelPasrsed), Color.green(panelPasrsed), Color.blue(panelPasrsed))

        // The corner radius is converted from dp to px. For example, 12 * 2 = 24px at density 2.
        val cornerRadius = config.cornerRadius * density

        // This single drawable instance is set as the background of all four panels below.
        val panelDrawable = GradientDrawable().apply {
            setCornerRadius(cornerRadius)
            setColor(panelRGBA)
        }

        binding.currentTurnLayout.background = panelDrawable
        binding.dualGroup2Layout.background = panelDrawable
        binding.adminContentContainer.background = panelDrawable
        binding.historyLayout.background = panelDrawable
        
        // ESTILO TÍTULOS PANELES
        binding.tvMainPanelTitle.typeface = typeface
        binding.tvMainPanelTitle.setTextColor(Color.parseColor(config.mainPanelTitleColor))
        binding.tvMainPanelTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.mainPanelTitleFontSize)

        binding.tvAuxPanelTitle.typeface = typeface
        binding.tvAuxPanelTitle.setTextColor(Color.parseColor(config.auxPanelTitleColor))
        binding.tvAuxPanelTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.auxPanelTitleFontSize)
    }
}
