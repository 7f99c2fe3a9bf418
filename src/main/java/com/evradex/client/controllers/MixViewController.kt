/*
 * Drives the mix editor over the mix configuration held by SequenceSettings: it indexes groups and
 * subgroups once, normalizes presets, and answers MixView's questions about amounts, selection and
 * expansion. Each change is written to SequenceSettings first; saveAndRefresh then saves it, marks
 * the mix setting changed unless onboarding, and redraws. Onboarding is signalled by a non-null
 * screen index, and in that mode finish runs onFinishFn without popping the screen.
 */
package com.evradex.client.controllers

import com.evradex.client.SequenceSettings
import com.evradex.client.ViewController
import com.evradex.client.api.MixConfig
import com.evradex.client.api.MixGroup
import com.evradex.client.api.MixPreset
import com.evradex.client.api.MixSubgroup
import com.evradex.client.api.SettingSelectorItem
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.MixView
import kotlin.math.roundToInt

class MixViewController(
    val selectorItem: SettingSelectorItem,
    val onboardingScreenIndex: Int? = null,
    val numOnboardingScreens: Int? = null,
    val onFinishFn: () -> Unit = {}
) : ViewController() {
    private val config: MixConfig = SequenceSettings.mixConfig!!
    private val groupsById = config.mixGroups.associateBy { it.id }
    private val subgroupsByGroup = config.mixSubgroups
        .groupBy { groupsById[it.groupId]!! }

    val groups = config.mixGroups
    val slotCount = config.numIncrements
    // A preset listing [7] when the known subgroup ids are 1 and 2 becomes [1, 2], while one
    // listing [2, 7] is kept as is.
    val presets = config.mixPresets.map { preset ->
        // A preset that enables none of the known subgroups enables all of them
        val enabledSubgroups =
            if (config.mixSubgroups.any { preset.mixSubgroupsEnabled.contains(it.id) }) {
                preset.mixSubgroupsEnabled
            } else {
                config.mixSubgroups.map { it.id }
            }
        MixPreset(
            id = preset.id,
            label = preset.label,
            mixGroupAmounts = preset.mixGroupAmounts,
            mixSubgroupsEnabled = enabledSubgroups
        )
    }
    // Settings with exactly two options become on/off switches here: option id 1 means on and 0
    // means off.
    val selectorItems = manifest().settingSelectorItems.filter { SequenceSettings.getOptions(it.type).size == 2 }
    override val view = MixView(this)

    init {
        // Both onboarding arguments must be given or both omitted; otherwise construction throws
        // IllegalStateException.
        check((onboardingScreenIndex == null) == (numOnboardingScreens == null))
        view.refresh()
    }

    private fun saveAndRefresh() {
        SequenceSettings.save()
        if (!isOnboarding()) {
            SequenceSettings.markSettingChanged(SettingSelectorType.MIX)
        }
        view.refresh()
    }

    private fun groupOf(subgroup: MixSubgroup) = groupsById[subgroup.groupId]!!
    private fun subgroupsOf(group: MixGroup) = subgroupsByGroup[group].orEmpty()
    // Rounds to the nearest of slotCount equal steps using integer math: with 4 slots, 30 gives
    // 1.2, rounds to 1 step, then 25; with 3 slots, 50 gives 2 steps, then 200 / 3 = 66.
    fun getSnappedAmount(group: MixGroup) = (SequenceSettings.getGroupAmount(group).toDouble() / 100 * slotCount).roundToInt() * 100 / slotCount

    // Another name for getSnappedAmount.
    fun getGroupAmount(group: MixGroup) = getSnappedAmount(group)

    // A group is on when its snapped amount is nonzero and no other group is set as the only
    // group.
    fun isGroupOn(group: MixGroup) = getSnappedAmount(group) != 0 &&
        SequenceSettings.getOnlyGroup(config).let { it == null || it.id == group.id }
    fun isGroupSelected(group: MixGroup) = SequenceSettings.getOnlyGroup(config)?.id == group.id
    fun isPresetSelected(preset: MixPreset) = SequenceSettings.getSelectedPreset(config)?.id == preset.id
    fun isSettingOn(type: SettingSelectorType) = SequenceSettings.getSelectedId(type) == 1
    fun isSubgroupEnabled(subgroup: MixSubgroup) = SequenceSettings.isSubgroupEnabled(subgroup)

    fun finish() {
        onFinishFn()
        if (!isOnboarding()) App.popViewController()
    }

    fun setSettingEnabled(type: SettingSelectorType, value: Boolean) =
        SequenceSettings.onSelect(type, if (value) 1 else 0)

    fun setGroupAmount(group: MixGroup, amount: Int, only: Boolean) {
        // Keep at least one group with a nonzero amount
        if (amount == 0 && config.mixGroups.all { it == group || getSnappedAmount(it) == 0 }) return
        SequenceSettings.setGroupAmount(group, amount)
        // Each call rewrites the only-group choice, so passing only as false clears an earlier
        // exclusive group.
        SequenceSettings.setOnlyGroup(if (only) group else null)
        Logger.logEvent("mix_set_group_amount", mapOf("groupId" to group.id, "amount" to amount, "only" to only))
        saveAndRefresh()
    }

    private var expandedGroup: MixGroup? = null
    fun getSubgroups(group: MixGroup) = subgroupsByGroup[group].orEmpty()
    fun hasSubgroups(group: MixGroup) = subgroupsOf(group).isNotEmpty()
    fun isExpanded(group: MixGroup) = expandedGroup == group

    // Only groups with subgroups expand, and only one at a time; tapping the expanded group
    // collapses it.
    fun toggleGroup(group: MixGroup) {
        if (hasSubgroups(group)) {
            expandedGroup = if (isExpanded(group)) null else group
            view.refresh()
        }
    }

    // Choosing the preset that is already selected changes nothing and saves nothing.
    fun selectPreset(preset: MixPreset) {
        if (!isPresetSelected(preset)) {
            expandedGroup = null
            SequenceSettings.applyPreset(preset)
            saveAndRefresh()
        }
    }

    fun toggleSubgroup(subgroup: MixSubgroup) {
        val otherSubgroups = subgroupsOf(groupOf(subgroup))
        // Don't turn off the only enabled subgroup of a group
        if (otherSubgroups.all { (it == subgroup) == isSubgroupEnabled(it) }) return
        SequenceSettings.setSubgroupEnabled(subgroup, !isSubgroupEnabled(subgroup))
        val enabled = UserPrefs.getBoolean(Key.MixSubgroupEnabled(subgroup.id)) ?: false
        Logger.logEvent("mix_toggle_subgroup", mapOf("subgroupId" to subgroup.id, "enabled" to !enabled))
        saveAndRefresh()
    }

    // During onboarding, back pops the screen without running onFinishFn.
    override fun onBackClicked() {
        if (isOnboarding()) {
            App.popViewController()
        } else {
            finish()
        }
    }

    fun isOnboarding() = onboardingScreenIndex != null
}
