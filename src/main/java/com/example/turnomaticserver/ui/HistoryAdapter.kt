/*
 * Binds a list of turns into RecyclerView rows, styled from a UiConfig and a map from group id to
 * hex color; updateData replaces all three together and redraws every row. onBindViewHolder does
 * the per-row work. In the two history display modes it first splits the parent's height among the
 * rows so the list fills it. It then builds the turn and client text and picks colors, highlight,
 * padding and font. setFlashing marks one row whose texts take the flash color on its next bind.
 */
package com.example.turnomaticserver.ui

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.turnomaticserver.R
import com.example.turnomaticserver.data.entities.Turn
import com.example.turnomaticserver.data.entities.UiConfig

class HistoryAdapter(
    private var turns: List<Turn> = emptyList(),
    private var config: UiConfig? = null,
    private var groupColors: Map<Int, String> = emptyMap() // Recibimos los colores como mapa
) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvGroup: TextView = view.findViewById(R.id.tvHistGroup)
        val tvTurn: TextView = view.findViewById(R.id.tvHistTurn)
        val tvClient: TextView = view.findViewById(R.id.tvHistClient)
    }

    /**
     * Position of the row drawn in the flash color, or NO_POSITION when no row is flashing.
     */
    private var flashingItem: Int = RecyclerView.NO_POSITION

    /**
     * Redraws both the old and the new flashing row, so at most one row shows the flash colors;
     * passing NO_POSITION clears the flash.
     */
    fun setFlashing(position: Int) {
        val previousFlashingItem = flashingItem
        flashingItem = position
        if (previousFlashingItem != RecyclerView.NO_POSITION) {
            notifyItemChanged(previousFlashingItem)
        }
        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val turn = turns[position]
        // Without a config the row is neither filled nor styled, so a recycled view keeps whatever
        // it showed before.
        val conf = config ?: return

        val isOnlyHistory = conf.displayMode == "ONLY_HISTORY"
        val isHybrid = conf.displayMode == "HISTORY"
        
        // --- CÁLCULO DINÁMICO DE ALTURA ---
        // Solo aplicamos altura dinámica en ONLY_HISTORY o HISTORY (Híbrido)
        val needsDynamicLayout = isOnlyHistory || isHybrid
        
        // Heights come from the parent view's current height; in the other modes the row is reset
        // to WRAP_CONTENT so that a recycled row drops a height set earlier.
        if (needsDynamicLayout && turns.isNotEmpty()) {
            val rv = holder.itemView.parent as? View
            val totalHeight = rv?.height ?: 0
            
            // Restamos un margen de seguridad para evitar el scroll
            val headerHeightReserve = if (needsDynamicLayout) 32 else 0 
            val availableHeight = totalHeight - headerHeightReserve
            
            // Only a positive height is used; hybrid rows share it evenly, e.g. 800 px over 4
            // turns gives 200 px each.
            if (availableHeight > 0) {
                val params = holder.itemView.layoutParams
                if (isOnlyHistory) {
                    // In ONLY_HISTORY the first row counts as two units when there is more than
                    // one turn. With 4 turns and 800 px the denominator is 5 and the unit is 160,
                    // so row 0 gets 320 and each other row 160, totalling 800. A single turn takes
                    // the whole height.
                    val expandFirst = turns.size > 1
                    val denominator = turns.size + (if (expandFirst) 1 else 0)
                    val unit = availableHeight / denominator

                    params.height = if (position == 0) {
                        if (expandFirst) unit * 2 else unit
                    } else {
                        unit
                    }
                } else {
                    // En híbrido, los items son pequeños y uniformes
                    // Dejamos que ocupen el espacio exacto dividido por la cantidad total
                    params.height = availableHeight / turns.size
                }
                holder.itemView.layoutParams = params
            } else {
                // Si aún no tiene altura, intentamos en el siguiente frame
                holder.itemView.post {
                    // Before the parent is laid out its height is 0, so the same split is retried
                    // in a runnable posted to the view, using the parent height h read at that
                    // point.
                    val h = (holder.itemView.parent as? View)?.height ?: 0
                    if (h > 0) {
                        val p = holder.itemView.layoutParams
                        if (isOnlyHistory) {
                            val expandFirst = turns.size > 1
                            val denominator = turns.size + (if (expandFirst) 1 else 0)
                            val unit = h / denominator

                            p.height = if (position == 0) {
                                if (expandFirst) unit * 2 else unit
                            } else {
                                unit
                            }
                        } else {
                            p.height = h / turns.size
                        }
                        holder.itemView.layoutParams = p
                    }
                }
            }
        } else {
            // Resetear altura si no es el modo correcto
            val params = holder.itemView.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.itemView.layoutParams = params
        }

        holder.tvGroup.text = turn.groupName
        holder.tvGroup.visibility = if (conf.showGroupName) View.VISIBLE else View.GONE

        // 1. Mostrar número de turno
        val hasTurnData = (turn.number != 0 || turn.letter != "" || turn.prefix != "") || 
                          (turn.rawCode != null && turn.rawCode.isNotEmpty())
        
        // A turn counts as present when it has a nonzero number, a letter, a prefix or a nonempty
        // rawCode; otherwise both texts are blanked, which also hides the client line below.
        if (hasTurnData) {
            // A nonempty rawCode is shown as is. Otherwise the text is built, with the number
            // padded to three digits once maxNumber reaches 100. Prefix A, letter B, number 7 and
            // maxNumber 150, with both parts shown, give "A B007"; with maxNumber 99 and neither
            // part shown, "07".
            val displayTurn = if (turn.rawCode != null && turn.rawCode.isNotEmpty()) {
                turn.rawCode
            } else {
                val numberFormat = if (conf.maxNumber >= 100) "%03d" else "%02d"
                val sb = StringBuilder()
                if (conf.showPrefix) sb.append(turn.prefix).append(" ")
                if (conf.showLetter) sb.append(turn.letter)
                sb.append(String.format(numberFormat, turn.number))
                sb.toString()
            }
            holder.tvTurn.text = displayTurn
            // The label is removed from the stored name before it is prepended, so it is not
            // repeated: the name "Client 12" with the label "Client" becomes "Client 12", not
            // "Client Client 12".
            val cleanName = turn.clientName.replace(conf.clientLabel, "", ignoreCase = true).trim()
            holder.tvClient.text = "${conf.clientLabel} $cleanName"
        } else {
            holder.tvTurn.text = ""
            holder.tvClient.text = ""
        }

        // The client line shows only when it is enabled and has text.
        holder.tvClient.visibility = if (conf.showClientNumber && holder.tvClient.text.isNotEmpty()) View.VISIBLE else View.GONE

        // Lógica de color y destacado:
        // - Si es ONLY_HISTORY: El primer item (position == 0) se destaca.
        val highlightFirst = isOnlyHistory && position == 0
        
        // A global color overrides the per-group colors; a group missing from the map falls back
        // to #333333.
        val textColor = when {
            conf.useGlobalColor -> {
                Color.parseColor(conf.globalTurnColor)
            }
            else -> {
                val hex = groupColors[turn.groupId] ?: "#333333"
                Color.parseColor(hex)
            }
        }

        // The highlight background reuses the text color at alpha 60 out of 255, with a 15 dp
        // corner radius converted to pixels by the display density.
        if (highlightFirst) {
            val shape = GradientDrawable()
            shape.cornerRadius = 15f * holder.itemView.context.resources.displayMetrics.density
            shape.setColor(textColor)
            shape.alpha = 60
            holder.itemView.background = shape
            holder.itemView.elevation = 4f
        } else {
            // This is cleared explicitly because a recycled view may have been the highlighted row
            // 0 before.
            holder.itemView.background = null
            holder.itemView.elevation = 0f
        }

        // Lógica de flash
        if (position == flashingItem) {
            // The flashing row uses flashColor for all three texts in place of the group or global
            // color.
            val flashColor = Color.parseColor(conf.flashColor)
            holder.tvTurn.setTextColor(flashColor)
            holder.tvGroup.setTextColor(flashColor)
            holder.tvClient.setTextColor(flashColor)
        } else {
            holder.tvTurn.setTextColor(textColor)
            holder.tvGroup.setTextColor(textColor)
            holder.tvClient.setTextColor(textColor)
        }
        
        // Ajuste de espaciado y padding
        if (isOnlyHistory) {
            // The padding values are raw pixels: largest in ONLY_HISTORY and smallest outside both
            // history modes.
            holder.itemView.setPadding(32, 16, 32, 16)
        } else if (isHybrid) {
            holder.itemView.setPadding(16, 8, 16, 8)
        } else {
            holder.itemView.setPadding(8, 4, 8, 4)
        }

        // Fuentes
        try {
            // The configured font name maps to one of three system families, set in bold, and any
            // other name gets sans serif. Exceptions are swallowed, so the previous typeface
            // stays.
            val typeface = Typeface.create(when(conf.tvFontFamily) {
                "Courier New" -> Typeface.MONOSPACE
                "Georgia" -> Typeface.SERIF
                else -> Typeface.SANS_SERIF
            }, Typeface.BOLD)
            holder.tvGroup.typeface = typeface
            holder.tvTurn.typeface = typeface
            holder.tvClient.typeface = typeface
        } catch (e: Exception) {}
    }

    override fun getItemCount() = turns.size

    /**
     * The list, config and colors are replaced together and every row is redrawn, since each row's
     * height depends on the list size.
     */
    fun updateData(newTurns: List<Turn>, newConfig: UiConfig, colors: Map<Int, String>) {
        turns = newTurns
        config = newConfig
        groupColors = colors
        notifyDataSetChanged()
    }
}
