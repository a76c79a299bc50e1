/*
 * Holds the list of plans that the server returns.
 */
package responses

import app.music.model.Plan

data class PlansResponse(val plans: List<Plan>)
