package com.zentafen.date.welo.common.ui.widget.navigation.extensions

import android.content.Intent
import android.view.Menu
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Gives each graph its own NavHostFragment in [containerId], so each tab keeps its own back stack.
 * The bar gets one item per graph, titled by the graph's label; selecting an item shows that graph's
 * host, reselecting it goes back to the graph's start. The LiveData holds the shown graph's controller.
 */
fun BottomNavigationView.setupWithNavController(
    navGraphIds: List<Int>,
    fragmentManager: FragmentManager,
    containerId: Int,
    intent: Intent
): LiveData<NavController> {
    val selected = MutableLiveData<NavController>()
    val hosts = LinkedHashMap<Int, NavHostFragment>()
    navGraphIds.forEachIndexed { index, graphId ->
        val tag = "bottomNavigation#$index"
        val host = fragmentManager.findFragmentByTag(tag) as NavHostFragment?
            ?: NavHostFragment.create(graphId).also { fragmentManager.beginTransaction().add(containerId, it, tag).commitNow() }
        val graph = host.navController.graph
        if (menu.findItem(graph.id) == null) menu.add(Menu.NONE, graph.id, index, graph.label)
        hosts[graph.id] = host
        if (host.navController.handleDeepLink(intent)) selectedItemId = graph.id
    }

    fun show(itemId: Int) {
        val transaction = fragmentManager.beginTransaction()
        hosts.forEach { (id, host) -> if (id == itemId) transaction.attach(host).setPrimaryNavigationFragment(host) else transaction.detach(host) }
        transaction.commitNow()
        selected.value = hosts.getValue(itemId).navController
    }
    show(if (hosts.containsKey(selectedItemId)) selectedItemId else hosts.keys.first())
    setOnNavigationItemSelectedListener { show(it.itemId); true }
    setOnNavigationItemReselectedListener { item ->
        hosts[item.itemId]?.navController?.let { it.popBackStack(it.graph.startDestination, false) }
    }
    return selected
}
