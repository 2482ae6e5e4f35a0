/*
 * Runs the same tap-in-ascending-order grid as SchulteItemAdapter, but with no clickable gate, so
 * taps count as soon as cells are bound, and with separate cell width and height. refreshData
 * swaps in the beans, stores both sizes in companion fields shared by every instance, resets the
 * expected number to 1 and reloads the vibrate and sound flags from the standard-mode settings. A
 * correct tap marks its bean green through a full redraw and notifies the listener; a wrong one
 * vibrates and/or plays the default notification sound. Holders read the sizes only when they are
 * created.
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

import com.sun.schulte.R
import com.sun.schulte.activity.schulte.SchulteStardandModelSettingActivity
import com.sun.schulte.bean.NumberBean
import com.sun.schulte.utils.SPUtil

class SchulteVSItemAdapter(schulteItemListener: OnSchulteItemListener) :RecyclerView.Adapter<SchulteVSItemAdapter.SchulteItemViewHolder>(){

    var dataList:List<NumberBean> = ArrayList()
    /**
     * This is the expected next number. All cells share it, so the grid accepts only one tap
     * sequence at a time.
     */
    var currentNumber = 1
    var isVibrate = true
    var isSound = true
    companion object {
        /**
         * This is kept apart from currentWidth, so cells need not be square. The refreshData of
         * any instance overwrites it.
         */
        var currentWidth:Int? = 0
        var currentHeight:Int? = 0
    }
    var schulteItemListener:OnSchulteItemListener? = schulteItemListener

    fun refreshData(dataList: List<NumberBean>,width:Int,height:Int){
        this.dataList = dataList
        currentWidth = width
        currentHeight = height
        currentNumber = 1
        isVibrate = SPUtil.getInstance().getBoolean(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_VIBRATE,true)
        isSound = SPUtil.getInstance().getBoolean(SchulteStardandModelSettingActivity.SP_STANDARD_SETTING_SOUND,true)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchulteItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_schulte_item,parent,false)
        return SchulteItemViewHolder(view)
    }

    override fun getItemCount()= dataList.size

    override fun onBindViewHolder(viewHolder: SchulteItemViewHolder, position: Int) {
        val data = dataList[position]
        val view = viewHolder.view
        val context = view?.context
        val schulterNumber = viewHolder.schulterNumber
        schulterNumber?.text = data.content
        schulterNumber?.setTextColor(context!!.resources.getColor(if(data.isCorrect)R.color.green else R.color.white))
        view?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View)
            {

                // data is the bean bound to this cell, but currentNumber is read at tap time, so
                // the check follows progress made after binding.
                if(currentNumber == data.number)
                {
                    data.isCorrect = true
                    notifyDataSetChanged()
                    // onComplete fires before onClickNumber reports the final number, so a
                    // listener that handles both sees completion first.
                    if(currentNumber == this@SchulteVSItemAdapter.itemCount)
                    {
                        schulteItemListener?.onComplete()
                    }
                    schulteItemListener?.onClickNumber(currentNumber)
                    currentNumber ++
                }
                else
                {
                    //点错数字 震动和声音提醒
                    if(isVibrate) {
                        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        vibrator.vibrate(200)
                    }
                    if(isSound) {
                        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                        val rt = RingtoneManager.getRingtone(context, uri)
                        rt.play()
                    }
                }
            }
        })
    }

    class SchulteItemViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var schulterNumber:TextView? = itemView.findViewById(R.id.item_schulte_number)
        var view:View? = itemView
        /**
         * The stored width and height are applied once, at creation; rebinding a recycled holder
         * does not resize it.
         */
        init {
            val layoutParas:ViewGroup.LayoutParams? = itemView.layoutParams
            layoutParas?.width = currentWidth!!
            layoutParas?.height = currentHeight!!
            itemView.layoutParams = layoutParas
        }
    }

    interface OnSchulteItemListener{
        fun onClickNumber(number:Int)
        fun onComplete()
    }
}
