/*
 * A RecyclerView adapter for a number grid in which the player must tap cells in ascending order.
 * refreshData starts a round: it swaps in the cells, sets the shared cell size, resets the
 * expected number to 1 and reads the vibrate and sound preferences once. Each tap is checked
 * against the activity's static isClickable flag and then against currentNumber. A wrong tap only
 * gives vibration or sound feedback. A correct tap marks the cell, redraws the grid and reports to
 * the listener, calling onComplete first when the last cell is reached.
 */
package com.sun.schulte.adapter

import android.content.Context
import android.media.RingtoneManager
import android.os.Vibrator
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.sun.schulte.R
import com.sun.schulte.activity.schulte.SchulteChallengeModelActivity
import com.sun.schulte.activity.schulte.SchulteChallengeModelSettingActivity
import com.sun.schulte.bean.NumberBean
import com.sun.schulte.utils.SPUtil

class SchulteChallengeItemAdapter(schulteItemListener: OnSchulteItemListener) : RecyclerView.Adapter<SchulteChallengeItemAdapter.SchulteItemViewHolder>() {
    var dataList: MutableList<NumberBean> = mutableListOf()


    /**
     * The ViewHolder is a nested class without inner, so it cannot reach adapter fields; the cell
     * size is kept here so that its init block can read it.
     */
    companion object {
        var currentWidth: Int? = 0
    }

    /**
     * Call this before the grid lays out, because holders take their size from currentWidth when
     * they are created. Recycled holders keep whatever size they were created with.
     */
    fun refreshData(dataList: MutableList<NumberBean>, width: Int) {
        this.dataList = dataList
        currentWidth = width
        currentNumber = 1
        isVibrate = SPUtil.getInstance().getBoolean(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_VIBRATE,true)
        isSound = SPUtil.getInstance().getBoolean(SchulteChallengeModelSettingActivity.SP_CHALLENGE_SETTING_SOUND,true)

        notifyDataSetChanged()
    }

    /**
     * This is the next number the player must tap. Each correct tap advances it by one.
     */
    var currentNumber = 1
    var isVibrate = true
    var isSound = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchulteChallengeItemAdapter.SchulteItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_schulte_item, parent, false);

        return SchulteItemViewHolder(view)
    }


    class SchulteItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var schulterNumber: TextView? = null

        init {
            schulterNumber = itemView.findViewById<TextView>(R.id.item_schulte_number)
            // Cells are made square by using the same width for both dimensions.
            var layoutParas = itemView.layoutParams
            layoutParas?.width = currentWidth!!
            layoutParas?.height = currentWidth!!
            itemView.layoutParams = layoutParas
        }

        var view: View? = null

        init {
            this.view = itemView
        }
    }


    var schulteItemListener: OnSchulteItemListener? = schulteItemListener

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(viewHolder: SchulteChallengeItemAdapter.SchulteItemViewHolder, position: Int) {
        val data = dataList[position]

        val context = viewHolder.view?.context

        viewHolder.schulterNumber?.text = data.content
        // Cells already tapped correctly are drawn green, and all others are drawn white.
        viewHolder.schulterNumber?.setTextColor(context?.resources.let {
            if (data.isCorrect) {
                it!!.getColor(R.color.green)
            } else {
                it!!.getColor(R.color.white)
            }
        })

        viewHolder.view?.setOnClickListener {

            // This gate comes before the number check, so taps while the flag is off give neither
            // progress nor error feedback.
            if(!SchulteChallengeModelActivity.isClickable){
                Toast.makeText(context,"请点击开始按钮，倒计时3秒后开始",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // A wrong tap leaves currentNumber and every cell's isCorrect mark unchanged.
            if (currentNumber != data.number) {

                if(isVibrate){
                    (context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(200)
                }

                if(isSound){
                    val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    val rt = RingtoneManager.getRingtone(context, uri)
                    rt.play()
                }
                return@setOnClickListener
            }

            data.isCorrect = true

            // The whole list is redrawn so that the tapped cell picks up its green colour.
            notifyDataSetChanged()

            // On a 25-cell grid, tapping 25 while currentNumber is 25 calls onComplete and then
            // onClickNumber(25).
            if (currentNumber == itemCount) {
                schulteItemListener?.onComplete()
            }

            schulteItemListener?.onClickNumber(currentNumber)

            // The counter is advanced after both callbacks, so the listener receives the number
            // that was just tapped.
            currentNumber++
        }

    }

    public interface OnSchulteItemListener {
        fun onComplete()

        fun onClickNumber(number: Int)
    }
}
