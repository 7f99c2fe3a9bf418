package com.evradex.client

import com.evradex.client.api.SequenceSettingOption
import com.evradex.client.api.SequenceSettingType
import com.evradex.client.api.SequenceSettingsNode
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import kotlin.math.abs

object SequenceSettings {
    private fun getGlobalDefaultId(type: SequenceSettingType): Int? = MANIFEST.settings.find { it.type == type }?.default

    private val SequenceSettingType.ordered: Boolean
        get() = when (this) {
            SequenceSettingType.CATEGORY, SequenceSettingType.PLAYLIST_TYPE, SequenceSettingType.FOCUS_AREA, SequenceSettingType.VOICE_ACTOR -> false
            SequenceSettingType.LEVEL, SequenceSettingType.PACE, SequenceSettingType.LENGTH, SequenceSettingType.SAVASANA_LENGTH, SequenceSettingType.VERBOSITY,
            SequenceSettingType.VISUAL_TYPE, SequenceSettingType.INTERVAL_LENGTH, SequenceSettingType.RECOVERY_LENGTH,
            SequenceSettingType.UPPER_BODY_LEVEL, SequenceSettingType.LOWER_BODY_LEVEL, SequenceSettingType.CORE_LEVEL -> true
        }

    /**
     * Takes the first top-level tree that reaches this type.
     */
    private fun getSelectableIds(type: SequenceSettingType): List<Int>? = MANIFEST.allSettings.firstNotNullOfOrNull { getSelectableIds(type, it) }

    fun getOptions(type: SequenceSettingType): List<SequenceSettingOption> {
        val settings = MANIFEST.settings.find { it.type == type } ?: return emptyList()
        val ids = getSelectableIds(type) ?: return emptyList()
        // Throws if a selectable id has no matching manifest option.
        return ids.map { id -> settings.options.find { it.id == id }!! }
    }

    fun getSelectedId(type: SequenceSettingType): Int? = MANIFEST.allSettings.firstNotNullOfOrNull { getSelectedId(type, it) }

    fun getSelectedLabel(type: SequenceSettingType) = getSelectedId(type)?.let { selected ->
        getOptions(type).find { it.id == selected }?.name
    }

    fun getTypeLabel(type: SequenceSettingType) = MANIFEST.settings.find { it.type == type }?.label

    /**
     * Resolves this node's own choice, then follows the branch at that choice's position, because
     * children and lengthMasks run parallel to options.
     */
    private fun getSelectedId(type: SequenceSettingType, sequenceSettingsNode: SequenceSettingsNode): Int? {
        if (sequenceSettingsNode.options.isEmpty()) return null
        val id = getId(sequenceSettingsNode.type, sequenceSettingsNode.options, sequenceSettingsNode.default ?: getGlobalDefaultId(sequenceSettingsNode.type))

        return if (type == sequenceSettingsNode.type) {
            id
        } else {
            if (type == SequenceSettingType.LENGTH && sequenceSettingsNode.lengthMasks.isNotEmpty()) {
                val options = lengthMaskToList(sequenceSettingsNode.lengthMasks[sequenceSettingsNode.options.indexOf(id)])
                // LENGTH falls back only to the global default here, which must exist.
                getId(SequenceSettingType.LENGTH, options, getGlobalDefaultId(SequenceSettingType.LENGTH)!!)
            } else if (sequenceSettingsNode.children.isNotEmpty()) {
                getSelectedId(type, sequenceSettingsNode.children[sequenceSettingsNode.options.indexOf(id)])
            } else {
                null
            }
        }
    }

    /**
     * Picks the effective id: a stored selectable choice, then for ordered types the selectable id
     * nearest it, then the default the same way, else the last selectable id. Throws if
     * selectableIds is empty.
     */
    private fun getId(type: SequenceSettingType, selectableIds: List<Int>, defaultId: Int?): Int {
        val orderedOptions = MANIFEST.settings.find { it.type == type }!!.options.map { it.id }

        // Selectable id whose position in the full option order is nearest to the given id
        fun closest(id: Int): Int {
            val index = orderedOptions.indexOf(id)
            var bestId = selectableIds.firstOrNull()!!
            var bestDist = abs(orderedOptions.indexOf(bestId) - index)

            // A strictly smaller distance is needed to replace the best, so ties keep the earlier
            // id. Example: order [10,20,30,40], selectable [10,40], target 20 gives 10.
            selectableIds.drop(1).forEach {
                val currentDist = abs(orderedOptions.indexOf(it) - index)
                if (bestDist > currentDist) {
                    bestDist = currentDist
                    bestId = it
                }
            }
            return bestId
        }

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
            selectableIds.last()
        }
    }

    private fun getSelectableIds(type: SequenceSettingType, sequenceSettingsNode: SequenceSettingsNode): List<Int>? {
        return if (type == sequenceSettingsNode.type) {
            sequenceSettingsNode.options
        } else {
            val id = getSelectedId(sequenceSettingsNode.type, sequenceSettingsNode)
            id?.let {
                if (type == SequenceSettingType.LENGTH && sequenceSettingsNode.lengthMasks.isNotEmpty()) {
                    lengthMaskToList(sequenceSettingsNode.lengthMasks[sequenceSettingsNode.options.indexOf(id)])
                } else if (sequenceSettingsNode.children.isNotEmpty()) {
                    getSelectableIds(type, sequenceSettingsNode.children[sequenceSettingsNode.options.indexOf(id)])
                } else {
                    null
                }
            }
        }
    }

    fun onSelect(type: SequenceSettingType, id: Int) {
        // Saved as chosen; getId later maps it onto whatever is currently selectable.
        UserPrefs.setInt(Key.SequenceSetting(type), id)
    }

    // Bit i of the mask selects the i-th length option
    private fun lengthMaskToList(mask: Int): List<Int> {
        val allOptions = MANIFEST.settings.find { it.type == SequenceSettingType.LENGTH }!!.options.map { it.id }
        // Example: options [a,b,c] and mask 0b101 give [a,c].
        return allOptions.filterIndexed { index, _ -> (1 shl index) and mask != 0 }
    }

}
