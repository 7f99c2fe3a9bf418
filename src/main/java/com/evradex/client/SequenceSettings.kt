/*
 * Resolves sequence setting choices by walking the manifest's tree of setting nodes, where the id
 * chosen at a node picks the child node or length bitmask at the same index. getSelectedId and
 * getSelectableIds both descend from each root node, and each node's choice comes from getId.
 * getId prefers the stored preference, then the nearest selectable option for ordered types, then
 * the node or global default, then the last selectable id. onSelect only writes the preference, so
 * every later read recomputes the path through the tree. Mix choices live in this object's maps,
 * and save writes only the subgroup flags to UserPrefs.
 */
package com.evradex.client

import com.evradex.client.api.MixConfig
import com.evradex.client.api.MixGroup
import com.evradex.client.api.MixPreset
import com.evradex.client.api.MixSubgroup
import com.evradex.client.api.SequenceSettingOption
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.api.SequenceSettingsNode
import com.evradex.client.api.SettingOption
import com.evradex.client.api.SettingSelectorItem
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import kotlin.math.abs

object SequenceSettings {
    fun getGlobalDefaultId(type: SequenceSettingType): Int? = MANIFEST.sequenceSettings.find { it.type == type }?.defaultId

    /**
     * Only ordered types may fall back to the nearest selectable option by manifest position;
     * unordered types, and any type not listed, skip that step in getId.
     */
    private val SequenceSettingType.ordered: Boolean
        get() = when (this) {
            SequenceSettingType.CATEGORY, SequenceSettingType.PLAYLIST_TYPE, SequenceSettingType.FOCUS_AREA, SequenceSettingType.VOICE_ACTOR -> false
            SequenceSettingType.LEVEL, SequenceSettingType.PACE, SequenceSettingType.LENGTH, SequenceSettingType.SAVASANA_LENGTH, SequenceSettingType.VERBOSITY,
            SequenceSettingType.VISUAL_TYPE, SequenceSettingType.INTERVAL_LENGTH, SequenceSettingType.RECOVERY_LENGTH,
            SequenceSettingType.UPPER_BODY_LEVEL, SequenceSettingType.LOWER_BODY_LEVEL, SequenceSettingType.CORE_LEVEL -> true
            else -> false
        }

    /**
     * Takes the first root that yields a list; a node of another type yields one only if the
     * branch chosen at it reaches the type.
     */
    private fun getSelectableIds(type: SequenceSettingType): List<Int>? = MANIFEST.sequenceSettingsNodes.firstNotNullOfOrNull { getSelectableIds(type, it) }

    fun getOptions(type: SequenceSettingType): List<SequenceSettingOption> {
        val settings = MANIFEST.sequenceSettings.find { it.type == type } ?: return emptyList()
        val ids = getSelectableIds(type) ?: return emptyList()
        // Keeps the node's id order rather than manifest option order; each node id must exist
        // among the type's options, or the !! throws.
        return ids.map { id -> settings.options.find { it.id == id }!! }
    }

    fun getSelectedId(type: SequenceSettingType): Int? = MANIFEST.sequenceSettingsNodes.firstNotNullOfOrNull { getSelectedId(type, it) }

    /**
     * Null when no node resolves the type or the resolved id is not among its options.
     */
    fun getSelectedLabel(type: SequenceSettingType) = getSelectedId(type)?.let { selected ->
        getOptions(type).find { it.id == selected }?.label
    }

    fun getTypeLabel(type: SequenceSettingType) = MANIFEST.sequenceSettings.find { it.type == type }?.label

    fun getOptionLabel(type: SequenceSettingType, option: SettingOption) = option.label

    /**
     * The setting types in manifest order.
     */
    fun typeOrder() = MANIFEST.sequenceSettings.map { it.type }

    val enabledSettings: List<SequenceSettingType>
        get() = typeOrder()

    /**
     * The first count types, shown while the settings drawer is collapsed.
     */
    fun collapsedTypes(count: Int) = typeOrder().take(count)

    /**
     * The manifest carries no sections, so every setting goes into one untitled section.
     */
    fun sections() = listOf(SettingSelectorSection(items = MANIFEST.sequenceSettings.map { SettingSelectorItem(it.type, it.label) }))

    /**
     * Resolves this node's own choice, then follows the branch at that choice's position, because
     * children and lengthMasks run parallel to ids.
     */
    private fun getSelectedId(type: SequenceSettingType, sequenceSettingsNode: SequenceSettingsNode): Int? {
        // An empty node makes no choice, so nothing below it is searched.
        if (sequenceSettingsNode.ids.isEmpty()) return null
        // The node's own default takes precedence over the manifest-wide default for its type.
        val id = getId(sequenceSettingsNode.type, sequenceSettingsNode.ids, sequenceSettingsNode.defaultId ?: getGlobalDefaultId(sequenceSettingsNode.type))

        return if (type == sequenceSettingsNode.type) {
            id
        } else {
            // Length comes from the mask paired with the chosen id, not from a child. For example,
            // ids [1, 2] with lengthMasks [3, 4] and chosen id 2 give mask 4, which allows only
            // the third length option.
            if (type == SequenceSettingType.LENGTH && sequenceSettingsNode.lengthMasks.isNotEmpty()) {
                val options = lengthMaskToList(sequenceSettingsNode.lengthMasks[sequenceSettingsNode.ids.indexOf(id)])
                // The mask carries no default, so only the global length default is used; the !!
                // requires the manifest to define one.
                getId(SequenceSettingType.LENGTH, options, getGlobalDefaultId(SequenceSettingType.LENGTH)!!)
            } else if (sequenceSettingsNode.children.isNotEmpty()) {
                // Children run parallel to ids, so the chosen id's index picks the branch to
                // follow.
                getSelectedId(type, sequenceSettingsNode.children[sequenceSettingsNode.ids.indexOf(id)])
            } else {
                null
            }
        }
    }

    private fun getId(type: SequenceSettingType, selectableIds: List<Int>, defaultId: Int?): Int {
        val orderedOptions = MANIFEST.sequenceSettings.find { it.type == type }!!.options.map { it.id }

        // Selectable id whose position in the full option order is nearest to the given id
        fun closest(id: Int): Int {
            // Distance is measured in manifest positions. For example, with options [10, 20, 30,
            // 40], selectable [20, 40] and id 30, both candidates are 1 away, and the strict
            // comparison keeps 20.
            val index = orderedOptions.indexOf(id)
            // Requires at least one selectable id; the !! throws on an empty list.
            var bestId = selectableIds.firstOrNull()!!
            var bestDist = abs(orderedOptions.indexOf(bestId) - index)

            selectableIds.drop(1).forEach {
                val currentDist = abs(orderedOptions.indexOf(it) - index)
                if (bestDist > currentDist) {
                    bestDist = currentDist
                    bestId = it
                }
            }
            return bestId
        }

        // A stored preference is honoured even when its node has its own default.
        val stored = UserPrefs.getInt(Key.SequenceSetting(type))
        return if (stored != null && stored in selectableIds) {
            stored
        } else if (type.ordered && stored in orderedOptions) {
            closest(stored ?: 0)
        } else if (defaultId != null && defaultId in selectableIds) {
            defaultId
        } else if (type.ordered && defaultId in orderedOptions) {
            closest(defaultId ?: 0)
        } else {
            // Last resort when neither the preference nor the default fits.
            selectableIds.last()
        }
    }

    /**
     * Follows the same path as the selection walk, so the list returned is the one the selected id
     * was picked from.
     */
    private fun getSelectableIds(type: SequenceSettingType, sequenceSettingsNode: SequenceSettingsNode): List<Int>? {
        return if (type == sequenceSettingsNode.type) {
            sequenceSettingsNode.ids
        } else {
            // The node's own choice decides which branch supplies the ids.
            val id = getSelectedId(sequenceSettingsNode.type, sequenceSettingsNode)
            id?.let {
                if (type == SequenceSettingType.LENGTH && sequenceSettingsNode.lengthMasks.isNotEmpty()) {
                    lengthMaskToList(sequenceSettingsNode.lengthMasks[sequenceSettingsNode.ids.indexOf(id)])
                } else if (sequenceSettingsNode.children.isNotEmpty()) {
                    getSelectableIds(type, sequenceSettingsNode.children[sequenceSettingsNode.ids.indexOf(id)])
                } else {
                    null
                }
            }
        }
    }

    fun onSelect(type: SequenceSettingType, id: Int) {
        // Only the preference changes. Selections are recomputed on each read, so changing one
        // type can change the branch, and so the ids and choice, of the types beneath it.
        UserPrefs.setInt(Key.SequenceSetting(type), id)
    }

    /**
     * The manifest carries no mix configuration, so this stays null.
     */
    val mixConfig: MixConfig? = null

    // Mix choices are held here until save. Only subgroup flags have a Key, so group amounts and
    // the only group last for this run.
    private val groupAmounts = mutableMapOf<Int, Int>()
    private var onlyGroupId: Int? = null
    private val subgroupsEnabled = mutableMapOf<Int, Boolean>()
    private val changedTypes = mutableSetOf<SequenceSettingType>()

    /**
     * Groups never set read as 0.
     */
    fun getGroupAmount(group: MixGroup) = groupAmounts[group.id] ?: 0

    fun setGroupAmount(group: MixGroup, amount: Int) {
        groupAmounts[group.id] = amount
    }

    /**
     * Null when no only group is set or its id is not in this config.
     */
    fun getOnlyGroup(config: MixConfig) = config.mixGroups.find { it.id == onlyGroupId }

    fun setOnlyGroup(group: MixGroup?) {
        onlyGroupId = group?.id
    }

    /**
     * A change made this run wins over the stored flag, which wins over false.
     */
    fun isSubgroupEnabled(subgroup: MixSubgroup) =
        subgroupsEnabled[subgroup.id] ?: UserPrefs.getBoolean(Key.MixSubgroupEnabled(subgroup.id)) ?: false

    fun setSubgroupEnabled(subgroup: MixSubgroup, enabled: Boolean) {
        subgroupsEnabled[subgroup.id] = enabled
    }

    /**
     * The preset whose group amounts all equal the current ones.
     */
    fun getSelectedPreset(config: MixConfig) = config.mixPresets.find { preset ->
        config.mixGroups.all { getGroupAmount(it) == (preset.mixGroupAmounts[it.id] ?: 0) }
    }

    fun applyPreset(preset: MixPreset) {
        // Groups absent from the preset keep their current amounts.
        groupAmounts.putAll(preset.mixGroupAmounts)
        onlyGroupId = null
        mixConfig?.mixSubgroups?.forEach { subgroupsEnabled[it.id] = it.id in preset.mixSubgroupsEnabled }
    }

    /**
     * Writes each flag set this run; flags never set keep their stored value.
     */
    fun save() = subgroupsEnabled.forEach { (id, enabled) -> UserPrefs.setBoolean(Key.MixSubgroupEnabled(id), enabled) }

    /**
     * Nothing reads the changed types yet.
     */
    fun markSettingChanged(type: SequenceSettingType) {
        // A set, so marking the same type twice has no extra effect.
        changedTypes.add(type)
    }

    // Bit i of the mask selects the i-th length option
    private fun lengthMaskToList(mask: Int): List<Int> {
        val allOptions = MANIFEST.sequenceSettings.find { it.type == SequenceSettingType.LENGTH }!!.options.map { it.id }
        // For example, options [15, 30, 45] with mask 5 (binary 101) give [15, 45].
        return allOptions.filterIndexed { index, _ -> (1 shl index) and mask != 0 }
    }

}
