/*
 * Keeps the three top-level pages as fragments in one container and switches between them with
 * three tab views. onCreate adds all three in one committed transaction and hides two, so each
 * page keeps its views and state while another is shown. Each tab's listener shows its own page,
 * hides the others, marks only itself as selected and, for the statistics page, asks that page to
 * refresh. The upgrade check runs last in onCreate.
 */
package com.sun.schulte

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

import com.sun.schulte.fragment.MainFragment
import com.sun.schulte.fragment.PersonalFragment
import com.sun.schulte.fragment.StatisticsFragment
import com.sun.schulte.utils.upgrade.UpgradeManager

/**
 * The launcher: home, statistics and personal pages behind a bottom bar of three tabs.
 */
class MainActivity : AppCompatActivity() {

    private val mainFragment = MainFragment()
    private val statisticsFragment = StatisticsFragment()
    private val personalFragment = PersonalFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // commitNow runs the transaction at once, so all three fragments are already added when
        // the tab listeners later show and hide them.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, mainFragment)
            .add(R.id.fragment_container, statisticsFragment)
            .add(R.id.fragment_container, personalFragment)
            .hide(statisticsFragment)
            .hide(personalFragment)
            .commitNow()
        // Tabs and pages are matched by index, so tab i shows page i; both lists must keep the
        // same order.
        val tabs = listOf<TextView>(findViewById(R.id.tab_home), findViewById(R.id.tab_statistics), findViewById(R.id.tab_personal))
        val pages = listOf<Fragment>(mainFragment, statisticsFragment, personalFragment)
        tabs.forEachIndexed { index, tab ->
            tab.setOnClickListener {
                val transaction = supportFragmentManager.beginTransaction()
                pages.forEach { if (it === pages[index]) transaction.show(it) else transaction.hide(it) }
                transaction.commitNow()
                tabs.forEach { it.isSelected = it === tab }
                // Hidden pages are never recreated, so switching alone would show whatever the
                // statistics page held before.
                if (pages[index] === statisticsFragment) {
                    statisticsFragment.refreshStatisticsStatu()
                }
            }
        }
        tabs[0].isSelected = true
        // silent check: a dialog only when the stored config names a newer version
        UpgradeManager.get().fetchConfig(this)
    }
}
