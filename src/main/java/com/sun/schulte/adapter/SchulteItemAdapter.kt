/*
 * Drives a Schulte-style grid in which each cell shows a NumberBean's content and the player must
 * tap cells in ascending number order, starting at 1. refreshData installs a new grid, resets the
 * expected number and reloads the vibrate and sound preferences. The click handler in
 * onBindViewHolder then compares each tap with currentNumber. A correct tap marks the bean,
 * redraws the grid and reports to the listener; a wrong one vibrates and/or plays a sound. Until
 * SchulteStandardModeActivity.isClickable is true, taps only show a toast. Cell size comes from a
 * companion value shared by every instance, so refreshData must set it before holders are created.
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
import com.sun.schulte.activity.schulte.SchulteStandardModeActivity
import com.sun.schulte.activity.schulte.SchulteStardandModelSettingActivity
import com.sun.schulte.bean.NumberBean
import com.sun.schulte.utils.SPUtil

class SchulteItemAdapter(schulteItemListener: OnSchulteItemListener) :RecyclerView.Adapter<SchulteItemAdapter.SchulteItemViewHolder>(){

    /**
     * The list position only places a bean in the grid; its number field is what decides the tap
     * order.
     */
    var dataList:List<NumberBean> = ArrayList()
    /**
     * This is the next number the player must tap. refreshData resets it to 1, and only a correct
     * tap advances it.
     */
    var currentNumber = 1
    var isVibrate = true
    var isSound = true
    companion object {
        /**
         * This sits in the companion so the nested holder can read it. The refreshData of any
         * adapter instance overwrites it for all of them.
         */
        var currentWidth:Int? = 0
    }
    var schulteItemListener:OnSchulteItemListener? = schulteItemListener

    /**
     * width becomes both sides of each square cell, but only for holders created afterwards;
     * existing holders keep their size.
     */
    fun refreshData(dataList: List<NumberBean>,width:Int){
        this.dataList = dataList
        currentWidth = width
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
        // Beans already tapped correctly show green and the rest white, so a full redraw shows
        // progress.
        schulterNumber?.setTextColor(context!!.resources.getColor(if(data.isCorrect)R.color.green else R.color.white))
        view?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View)
            {
                if(!SchulteStandardModeActivity.isClickable)
                {
                    Toast.makeText(context,"请点击开始按钮，倒计时3秒后开始",Toast.LENGTH_SHORT).show()
                    return
                }

                // Example: with 25 beans, tapping the one numbered 25 while currentNumber is 25
                // marks it, calls onComplete and then onClickNumber(25), and leaves currentNumber
                // at 26. Every later tap then takes the wrong-number branch.
                if(currentNumber == data.number)
                {
                    data.isCorrect = true
                    notifyDataSetChanged()
                    if(currentNumber == this@SchulteItemAdapter.itemCount)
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
         * This forces the inflated cell into a currentWidth square. It runs once per holder, not
         * on each bind.
         */
        init {
            val layoutParas:ViewGroup.LayoutParams? = itemView.layoutParams
            layoutParas?.width = currentWidth!!
            layoutParas?.height = currentWidth!!
            itemView.layoutParams = layoutParas
        }
    }

    interface OnSchulteItemListener{
        fun onClickNumber(number:Int)
        fun onComplete()
    }
}
