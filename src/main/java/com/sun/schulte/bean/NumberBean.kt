/*
 * Plain mutable holder for a number, a content string and a correctness flag.
 */
package com.sun.schulte.bean

class NumberBean {
    var number = 0
    var isCorrect = false
    var content = ""
}
