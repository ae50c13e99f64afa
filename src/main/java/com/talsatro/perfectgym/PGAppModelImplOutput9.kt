/*
 * Adapts db::loadClubDetails into a function object; the Long and both Instant arguments reach the
 * database unchanged, and its Maybe passes through.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.ClubDetails
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Maybe
import org.threeten.bp.Instant

private class PGAppModelImplOutput9(db: PerfectGymDb) : (Long, Instant, Instant) -> Maybe<ClubDetails> by db::loadClubDetails
