package com.syvitia.sdk.agreementsigning.bean

/**
 * Model class for the assigned agreements entity.
 */
class IGGAssignedAgreements {
    /**
     * The list of [IGGAgreement]s.
     */
    var agreements: List<IGGAgreement>? = null

    /**
     * Returns the list of [IGGAgreement]s ordered by the type specified in the argument.
     * @param agreementsOrderInType The list of types in which to order the assigned agreements.
     * @return The list of agreements.
     */
    fun orderInType(agreementsOrderInType: List<Int>): List<IGGAgreement>? {
        agreements?.let {agrs ->
            if(agrs.isEmpty())
                // An empty list gives null, the same as an unset list, never an empty result.
                return null
            val result = mutableListOf<IGGAgreement>()
            // Works on a copy so that removing matches never changes the stored agreements.
            val agreements = agrs.subList(0, agrs.size).toMutableList()
            for (type in agreementsOrderInType) {
                val iterator = agreements.iterator()
                while (iterator.hasNext()) {
                    val agreement = iterator.next()
                    if (type == agreement.type) {
                        result.add(agreement)
                        // Removing each match means a type repeated in the order list cannot add
                        // the same agreement twice.
                        iterator.remove()
                    }
                }
            }
            // Unlisted types keep their original order at the end.
            for (agreement in agreements) {
                result.add(agreement)
            }

            return result.toList()
        }
        return null
    }
    /**
     * Returns only the first agreement of that type.
     */
    fun get(type:Int):IGGAgreement?{
        agreements?.let { agrs ->
            for (agreement in agrs) {
                if (agreement.type == type) {
                    return agreement
                }
            }
        }
        return null
    }
}
