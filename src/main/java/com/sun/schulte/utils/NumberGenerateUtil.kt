/*
 * Builds the cell list for an n-by-n grid, with every value from 1 to n*n wrapped once in a
 * NumberBean, then returns the list in random order.
 */
package com.sun.schulte.utils

import com.sun.schulte.bean.NumberBean

class NumberGenerateUtil {
    companion object{
        /**
         * 根据宫格数来生成对应大小的数字随机列表
         * @param count 一行有多少个宫格
         * @return 返回生成的随机数字的链表
         */
        fun generateNumberList(count: Int) : List<NumberBean>{

            val numberBeanList = arrayListOf<NumberBean>()
            // The cell count is the side squared: count 4 gives 16 beans holding 1 to 16, and
            // count 0 gives an empty list.
            val counts  = count * count
            (1..counts).forEach {
                val numberBean = NumberBean()
                numberBean.content = "${it}"
                numberBean.number = it
                numberBeanList.add(numberBean)
            }

            //产生一个无序链表
            val shuffled = numberBeanList.shuffled()

            //从中取出对应数量的值
            return  shuffled.take(counts)
        }
    }
}
