package com.zentafen.date.welo.com.match.date.welo.presentation

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zentafen.date.welo.R
import com.zentafen.date.welo.common.ui.widget.navigation.extensions.setupWithNavController
import com.zentafen.date.welo.data.di.InjectionActivity

//适用于独立BottomBar设计
class MainActivityWithMultiStack : InjectionActivity() {

    /**
     * Method that sets up the navigation graph from XML.
     */
    private fun setupNavigation() {
        val navGraphIds = listOf(
            R.navigation.square_nav,
            R.navigation.chat_nav,
            R.navigation.profile_nav
        )
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNav)

        // the bottom navigation menu is set by the labels of the "navGraphIds"
        // Setup the bottom navigation view with a list of navigation graphs
        bottomNavigationView.setupWithNavController(
            navGraphIds = navGraphIds,
            fragmentManager = supportFragmentManager,
            containerId = R.id.nav_host_container,
            intent = intent
        ).observe(this, NavControllerObserver)
    }

    /**
     * A nested object, not an inner class, so the observer keeps no reference to the activity
     * instance.
     */
    private object NavControllerObserver : Observer<NavController> {

        override fun onChanged(navController: NavController) {
            // need to do anything when the selected fragment changing? do it here.
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_multi_fragment_stack)
        // On a fresh start navigation is set up here; after recreation onRestoreInstanceState does
        // it instead, so each instance sets it up once.
        if (savedInstanceState == null) {
            setupNavigation()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after super.onRestoreInstanceState, so the bottom bar already holds its restored
        // selected item when the graphs are attached.
        setupNavigation()
    }
}
