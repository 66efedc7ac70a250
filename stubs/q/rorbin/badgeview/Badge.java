// Stand-in for BadgeView 1.1.x Badge: a count bubble bound to a target view (0 hides it).
package q.rorbin.badgeview;

public interface Badge {
    Badge setBadgeNumber(int badgeNum);

    int getBadgeNumber();

    Badge setShowShadow(boolean showShadow);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge stroke(int color, float width, boolean isDpValue);

    Badge setBadgeGravity(int gravity);

    void hide(boolean animate);
}
