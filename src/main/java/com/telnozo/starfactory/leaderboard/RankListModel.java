/*
 * Class with no fields and no methods.
 */
package com.telnozo.starfactory.leaderboard;

public class RankListModel {
}
