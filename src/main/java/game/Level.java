/*
 * Keeps one round's score, goals, timer and HUD, and draws the HUD, a score icon that flies to it,
 * and the end-of-round fireworks. start loads sprites, clears state through reset and lets
 * applyLevel read the level's goal row, which sets the timer, count target, tries and medal
 * scores. Each update runs tick, which drains the clock and pending score and moves the icon, and
 * render draws the HUD, the end screens and the icon. hit and hitSmall add score and launch the
 * icon, while commit settles all outstanding score at once. hud, threshold, limit, gaugeColors and
 * the burst arrays are static and shared by every Level.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Level
{
  public Sprite uiSprite;
  public Sprite bonusSprite;
  public int iconAnim;
  public int triesAnim;
  public int bounceAnim;
  private int arrivalFrame;
  private int triesAnimFrame;
  public static HudState hud;
  public int score;
  public int pendingScore;
  public int scoreDelta;
  public int combo;
  public boolean active;
  public boolean settled;
  public int targetX;
  public int targetY;
  /**
   * Six (x, y) pairs of past icon positions, newest first; launch fills every pair with the start
   * point, so the trail copies begin stacked on the icon.
   */
  private int[] trail = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  public int x;
  public int y;
  public int stepX;
  public int stepY;
  public long lastTime = 0L;
  public long timeLimit = 120000L;
  public long pendingTime = 0L;
  public int targetTick = 0;
  public short fillLevel = 30;
  public short pendingFill = 0;
  public boolean lowTime;
  public boolean hideTimer;
  private int pulse;
  /**
   * Default gauge colours; setTheme overwrites these entries in place while time is low and writes
   * these values back for theme 0.
   */
  public static int[] gaugeColors = { 261947136, 251886903, 256756226 };
  public boolean timed;
  public boolean timerRunning;
  public boolean timeUp;
  public boolean hasTries;
  public boolean countMode;
  public int count;
  public int target;
  public static int limit;
  public static int threshold;
  /**
   * One row per level, read as (type, value) pairs: type 5 is a count target, 0 a time limit shown
   * as a clock, 6 a time limit shown as a gauge, 4 a number of tries.
   */
  public static final int[][] levelTable = { { 5, 5, 0, 60000, 4, 8 }, { 0, 30000, 4, 6 }, { 5, 12, 0, 60000, 4, 8 }, { 6, 80000 }, { 5, 15, 0, 80000, 4, 8 }, { 5, 8, 6, 40000, 4, 6 }, { 0, 80000, 4, 6 }, { 5, 8, 0, 75000, 4, 6 }, { 0, 100000, 4, 6 }, { 6, 120000 }, { 5, 18, 0, 100000, 4, 5 }, { 5, 12, 6, 80000, 4, 5 }, { 5, 21, 0, 120000, 4, 5 }, { 5, 12, 0, 100000, 4, 5 }, { 6, 250000 }, { 0, 160000, 4, 5 }, { 5, 15, 6, 100000, 4, 6 }, { 5, 15, 0, 120000, 4, 6 }, { 6, 300000 }, { 5, 25, 0, 140000, 4, 6 }, { 5, 20, 6, 120000, 4, 6 }, { 0, 200000, 4, 8 }, { 6, 320000 }, { 5, 20, 0, 150000, 4, 8 }, { 5, 25, 6, 150000, 4, 8 } };
  public static int[] burstTimers = { 0, 0, 0 };
  public static int burstSeed = 0;
  public static final short[] spawnPoints = { 100, 150, 150, 250, 70, 200, 190, 50, 38, 68 };
  /**
   * Start values for the three burst timers; the negative ones delay the second and third bursts
   * by 3 and 5 ticks, since drawBurst draws nothing while a timer is not positive.
   */
  public static int[] burstStarts = { 0, -3, -5 };
  public static final int[] palette = { 16711680, 65280, 255, 16711935, 16776960, 65535 };
  /**
   * Twelve (dx, dy) pairs spread around a circle, multiplied by drawBurst by the ticks since the
   * burst began.
   */
  public static final short[] burstOffsets = { -15, 0, -13, -8, -8, -13, 0, -15, 8, -13, 14, -8, 17, 0, 15, 9, 9, 15, 0, 17, -8, 14, -14, 8 };

  public final void start(int levelIndex, HudState hudState)
  {
    hud = hudState;
    // The UI sprite held by Game is reused when present, otherwise UI.ajo is read and parsed for
    // this level.
    uiSprite = (Game.sharedUiSprite != null ? Game.sharedUiSprite : new Sprite(ResourceManager.getInstance().readResource("UI.ajo"), 0, 0));
    bonusSprite = new Sprite(ResourceManager.getInstance().readResource("bonus.ajo"), 0, 0);
    iconAnim = 0;
    triesAnim = 8;
    arrivalFrame = 0;
    triesAnimFrame = -1;
    hud.clear();
    score = 0;
    // reset must run before applyLevel, because it zeroes timeLimit and hud.timeLeft, which
    // applyLevel then sets from the goal row.
    reset();
    applyLevel(levelTable[levelIndex]);
  }

  // Goals are stored as (type, value) pairs.
  private void applyLevel(int[] goals)
  {
    timed = false;
    timerRunning = false;
    hasTries = false;
    timeUp = false;
    threshold = 10000;
    countMode = false;
    count = 0;
    target = 0;
    for (int i = 0; i < goals.length / 2; i++)
      switch (goals[i * 2])
      {
      case 5:
        countMode = true;
        target = goals[i * 2 + 1];
        break;
      // Type 0 shows the time as the clock, type 6 as the gauge.
      case 0:
        timerRunning = true;
      case 6:
        timed = true;
        // Row times are doubled, so a value of 60000 gives a 120000 ms limit and a 2:00 clock.
        timeLimit = goals[i * 2 + 1] * 2;
        hud.timeLeft = timeLimit;
        break;
      case 4:
        hasTries = true;
        hud.tries = goals[i * 2 + 1];
        break;
      }
    // Medals grow with the count target and the limit in whole seconds; for row 0 (target 5, 120
    // s) gold is 1400 + 3600 + 1000 = 6000, silver 1000 + 2400 + 500 = 3900, bronze 600 + 1200 =
    // 1800. Without a timed goal timeLimit stays 0 from reset, so only the target term counts.
    hud.goldScore = (target * 7 * 400 / 10 + (int)(timeLimit / 1000L * 3L * 100L / 10L) + 1000);
    hud.silverScore = (target * 5 * 400 / 10 + (int)(timeLimit / 1000L * 2L * 100L / 10L) + 500);
    hud.bronzeScore = (target * 3 * 400 / 10 + (int)(timeLimit / 1000L * 100L / 10L));
  }

  private void reset()
  {
    timeLimit = 0L;
    lastTime = 0L;
    hud.timeLeft = timeLimit;
    // 141 is the full gauge height in pixels; fillLevel and pendingFill are both measured on this
    // scale.
    fillLevel = 141;
    pendingTime = 0L;
    pendingFill = 0;
    lowTime = false;
    setTheme(0);
    pulse = 0;
    targetTick = -1;
    score = 0;
    pendingScore = 0;
    scoreDelta = 0;
    combo = 0;
    active = false;
    settled = false;
  }

  private void setTheme(int theme)
  {
    // Themes 1 and 2 give all three gauge colours one value and pick the low-time knob animation,
    // and theme 1 also hides the clock text, so alternating them makes it blink. Theme 0 leaves
    // bounceAnim unchanged.
    switch (theme)
    {
    case 1:
      gaugeColors[0] = 267845376;
      gaugeColors[1] = 267845376;
      gaugeColors[2] = 267845376;
      hideTimer = true;
      bounceAnim = 9;
      break;
    case 2:
      gaugeColors[0] = 268369920;
      gaugeColors[1] = 268369920;
      gaugeColors[2] = 268369920;
      hideTimer = false;
      bounceAnim = 5;
      break;
    case 0:
      gaugeColors[0] = 261947136;
      gaugeColors[1] = 251886903;
      gaugeColors[2] = 256756226;
      hideTimer = false;
      break;
    }
  }

  public final boolean updateCount(int newCount)
  {
    // Outside count mode the new count is neither stored nor able to end the level.
    if (countMode)
    {
      count = newCount;
      if (count >= target)
        return true;
    }
    return false;
  }

  public final boolean isLimitMet()
  {
    // Compares the static values set through setThreshold and setLimit; applyLevel resets
    // threshold to 10000.
    return !countMode && threshold <= limit;
  }

  public final void setThreshold(int value)
  {
    if (!countMode)
      threshold = value;
  }

  public static void setLimit(int value)
  {
    limit = value;
  }

  public final boolean isTimedWon()
  {
    return timed && timeUp;
  }

  public final boolean isOutOfTries()
  {
    return hasTries && hud.tries <= 0;
  }

  public final void commit()
  {
    // Unlike the per-tick drain in tick, this moves the icon's value and all pending score into
    // score at once and hides the icon.
    pendingScore += scoreDelta;
    scoreDelta = 0;
    score += pendingScore;
    pendingScore = 0;
    active = false;
  }

  private void flushPending()
  {
    pendingScore += scoreDelta;
    scoreDelta = 0;
  }

  public final void update(long now)
  {
    tick(now);
  }

  private void tick(long now)
  {
    if (timed)
    {
      if (targetTick != -1)
      {
        // While targetTick is set, pending time waits until frameCount is at least 6 frames past
        // it, counted modulo 500, then is added in one step; with targetTick 100 it waits through
        // frames 100 to 105 and is added at 106.
        if (Math.abs(Game.frameCount + 500 - targetTick) % 500 >= 6)
        {
          hud.timeLeft += pendingTime;
          hud.timeLeft %= timeLimit;
          pendingTime = 0L;
          targetTick = -1;
        }
      }
      else
      {
        // Pending bonus time is added in steps of at most half a second.
        if (pendingTime >= 500L)
        {
          pendingTime -= 500L;
          hud.timeLeft += 500L;
        }
        else
        {
          hud.timeLeft += pendingTime;
          pendingTime = 0L;
        }
        // The pending part of the gauge is scaled like the fill and capped to the room above it:
        // with a 120000 ms limit, 6000 ms pending gives 7 px, but only 3 px if fillLevel is
        // already 138.
        pendingFill = (short)(pendingTime * 141L / timeLimit);
        pendingFill = (short)(pendingFill > 141 - fillLevel ? 141 - fillLevel : pendingFill);
      }
      if (hud.timeLeft <= 0L)
      {
        hud.timeLeft = 0L;
        // timeUp waits until bonus time has drained, so bonus time still arriving at zero refills
        // the clock instead of ending the round.
        if (pendingTime == 0L && timed)
          timeUp = true;
      }
      else
      {
        // The clock falls by real milliseconds since the previous tick, not by frames.
        hud.timeLeft -= (now - lastTime);
        lastTime = now;
      }
      // timeLimit is non-zero here, because this block runs only when a timed goal set it in
      // applyLevel.
      fillLevel = (short)(hud.timeLeft * 141L / timeLimit);
      if (hud.timeLeft < 30000L)
      {
        lowTime = true;
        // On every second frame pulse toggles between 0 and 1, so themes 1 and 2 alternate.
        if (Game.frameCount % 2 == 0)
        {
          pulse += 1;
          pulse %= 2;
          setTheme(pulse + 1);
        }
      }
      else
      {
        lowTime = false;
        setTheme(0);
      }
    }
    if (pendingScore > 0)
    {
      // Pending score is counted into the display at up to 111 per tick: 500 pending adds 111 on
      // four ticks and 56 on the fifth.
      if (pendingScore > 111)
      {
        pendingScore -= 111;
        score += 111;
      }
      else
      {
        score += pendingScore;
        pendingScore = 0;
      }
    }
    if (score >= 99999)
      score = 99999;
    moveTrail();
  }

  private void launch(int startX, int startY)
  {
    active = true;
    settled = false;
    bonusSprite.setAnim(iconAnim + 1);
    x = startX;
    y = startY;
    for (int i = 0; i < trail.length / 2; i++)
    {
      trail[i * 2] = x;
      trail[i * 2 + 1] = y;
    }
    // Each axis steps 10 px per tick, its sign chosen against the fixed point (166, 3); moveTrail
    // then clamps the icon onto targetX and targetY.
    stepX = (166 - x >= 0 ? 10 : -10);
    stepY = (3 - y >= 0 ? 10 : -10);
  }

  // Moves the bonus icon toward the score display and shifts the trail behind it.
  private void moveTrail()
  {
    if (!active)
      return;
    for (int i = trail.length / 2 - 1; i > 0; i--)
    {
      trail[i * 2] = trail[(i - 1) * 2];
      trail[i * 2 + 1] = trail[(i - 1) * 2 + 1];
    }
    trail[0] = x;
    trail[1] = y;
    // An axis keeps stepping until it has reached or passed the target, then snaps onto it, so it
    // can overshoot by one step: with stepX 10 and targetX 171, x goes 150, 160, 170, 180, then
    // 171.
    x = (stepX >= 0 ? x >= targetX ? targetX : x + stepX : x <= targetX ? targetX : x + stepX);
    y = (stepY >= 0 ? y >= targetY ? targetY : y + stepY : y <= targetY ? targetY : y + stepY);
    // On arrival the icon's value goes to pendingScore for tick to drain; the icon stays active
    // until its arrival animation has finished and left arrivalFrame at -1.
    if (x == targetX && y == targetY)
    {
      settled = true;
      if (arrivalFrame == -1)
        active = false;
      pendingScore += scoreDelta;
      scoreDelta = 0;
    }
  }

  private void drawTrail(Graphics graphics, long time)
  {
    if (!active)
      return;
    graphics.setClip(0, 0, Screen.width, Screen.height);
    if (!settled)
      bonusSprite.draw(graphics, iconAnim, time, x, y + bonusSprite.frameHeight(iconAnim, 0), true);
    else if (arrivalFrame != -1)
      arrivalFrame = bonusSprite.draw(graphics, iconAnim + 1, time, x, y + bonusSprite.frameHeight(iconAnim, 0), false);
    // Draws one follower per hit beyond the first at the newest trail positions, so a 3-hit combo
    // shows two followers.
    for (int i = 0; i < combo - 1; i++)
      bonusSprite.draw(graphics, iconAnim, time, trail[i * 2], trail[i * 2 + 1] + bonusSprite.frameHeight(iconAnim, 0), true);
  }

  public final void addTries(int amount)
  {
    if (hasTries)
      hud.tries += amount;
    // A triesAnimFrame of 0 makes drawHud play triesAnim once, not the idle frame, until draw()
    // returns -1.
    triesAnimFrame = 0;
    uiSprite.setAnim(triesAnim);
  }

  public final void hit(int hitX, int hitY, int hitCount)
  {
    flushPending();
    // flushPending keeps the value of an icon still in flight; each hit is worth 500, so 3 hits
    // add 1500.
    scoreDelta += 500 * hitCount;
    combo = hitCount;
    hud.hits += hitCount;
    iconAnim = 0;
    arrivalFrame = 0;
    launch(hitX, hitY);
  }

  public final void hitSmall(int hitX, int hitY, int hitCount)
  {
    flushPending();
    // Works like hit, but at 200 per hit, counted as partials and shown with icon animation 2.
    scoreDelta += 200 * hitCount;
    combo = hitCount;
    hud.partials += hitCount;
    iconAnim = 2;
    arrivalFrame = 0;
    launch(hitX, hitY);
  }

  public final void render(Graphics graphics, long time, int state)
  {
    graphics.setClip(0, 0, Screen.width, Screen.height);
    drawHud(graphics, time, Game.textRenderer);
    // State 3 draws the fireworks screen with string 51 and state 4 a two-line screen with strings
    // 52 and 53; other states draw only the HUD and the icon.
    switch (state)
    {
    case 3:
      Game.fillBackground(graphics, 0, 0, Screen.width, Screen.height);
      drawBursts(graphics);
      Game.textRenderer.setFont(0);
      Game.textRenderer.drawText(graphics, Game.strings[51], 0, Game.textY, Screen.width, 20, Graphics.HCENTER | Graphics.VCENTER);
      Game.drawStatus(graphics, Game.hudState);
      break;
    case 4:
      Game.fillBackground(graphics, 0, 0, Screen.width, Screen.height);
      Game.textRenderer.setFont(0);
      Game.textRenderer.drawText(graphics, Game.strings[52], 0, Game.textY - 20, Screen.width, 20, Graphics.HCENTER | Graphics.VCENTER);
      Game.textRenderer.drawText(graphics, Game.strings[53], 0, Game.textY, Screen.width, 80, Graphics.HCENTER | Graphics.VCENTER);
      Game.drawStatus(graphics, Game.hudState);
      break;
    }
    // The icon is drawn last so it stays above the end screens.
    drawTrail(graphics, time);
  }

  private void drawHud(Graphics graphics, long time, TextRenderer text)
  {
    int rowY = 3;
    text.setFont(0);
    if (countMode)
    {
      // Rows stack down from y 3 in 17 px steps, so the score row lies at 3, 20 or 37 depending on
      // which rows above it are shown.
      text.drawText(graphics, "" + count + "/" + target, -5, rowY, Screen.width, 20, Graphics.RIGHT);
      rowY += 17;
    }
    if (timed && timerRunning)
    {
      text.setFont(0);
      uiSprite.draw(graphics, 7, time, 133, rowY + uiSprite.frameHeight(7, 0), true);
      if (!hideTimer)
        text.drawText(graphics, "" + hud.timeLeft / 1000L / 60L + ":" + hud.timeLeft / 1000L % 60L / 10L + hud.timeLeft / 1000L % 60L % 10L, -5, rowY, Screen.width, 20, Graphics.RIGHT);
      rowY += 17;
    }
    text.setFont(0);
    text.drawText(graphics, "" + score, -5, rowY, Screen.width, 20, Graphics.RIGHT);
    // The score row becomes the icon's destination on every render, so moveTrail flies toward
    // where the score is drawn.
    targetX = Screen.width - 5;
    targetY = rowY;
    int iconY = 3;
    if (hasTries)
    {
      if (triesAnimFrame == -1)
        uiSprite.draw(graphics, 2, time, 5 + uiSprite.frameWidth(2, 0) / 2, iconY + uiSprite.frameHeight(2, 0), true);
      else
        triesAnimFrame = uiSprite.draw(graphics, triesAnim, time, 5 + uiSprite.frameWidth(triesAnim, 0) / 2, iconY + uiSprite.frameHeight(triesAnim, 0), false);
      graphics.setClip(0, 0, Screen.width, Screen.height);
      text.setFont(0);
      text.drawText(graphics, "" + hud.tries, 5 + uiSprite.frameWidth(2, 0) + 5, 6, Screen.width, 20, Graphics.LEFT);
    }
    // Type 6 levels show the remaining time as the gauge instead of the clock.
    if (timed && !timerRunning)
      drawGauge(graphics, 164, 182, time);
    if (Game.phase == 0)
      Game.hintSprite.draw(graphics, 0, time, Screen.width - (Game.hintSprite.frameWidth(0, 0) >> 1) - 5, 207, true);
  }

  private void drawGauge(Graphics graphics, int gaugeX, int gaugeY, long time)
  {
    // With the gauge at (164, 182) the bar spans x 160 to 166 and rises from y 183, reaching y 42
    // when fillLevel is the full 141.
    int left = gaugeX - 4;
    int bottom = gaugeY + 1;
    int width = 7;
    graphics.setClip(0, 0, Screen.width, Screen.height);
    uiSprite.draw(graphics, 4, time, gaugeX, gaugeY - uiSprite.frameHeight(4, 0) / 2 + 13, true);
    graphics.setClip(0, 0, Screen.width, Screen.height);
    graphics.setColor(gaugeColors[0]);
    // The gauge rises from bottom. The side strips are 2 px shorter, and pending time is stacked
    // above the current fill.
    graphics.fillRect(left, bottom - fillLevel, width, fillLevel);
    graphics.setColor(gaugeColors[2]);
    int stripHeight = fillLevel - 2 > 0 ? fillLevel - 2 : 0;
    graphics.fillRect(left, bottom - stripHeight, 3, stripHeight);
    graphics.fillRect(left + width - 3, bottom - stripHeight, 3, stripHeight);
    graphics.setColor(gaugeColors[1]);
    graphics.fillRect(left, bottom - stripHeight, 1, stripHeight);
    graphics.fillRect(left + width - 1, bottom - stripHeight, 1, stripHeight);
    graphics.setClip(0, 0, Screen.width, Screen.height);
    graphics.setColor(251721471);
    graphics.fillRect(left, bottom - fillLevel - pendingFill, width, pendingFill);
    // While time is low the knob uses bounceAnim, which setTheme alternates between 9 and 5.
    if (lowTime)
      uiSprite.draw(graphics, bounceAnim, time, gaugeX, gaugeY + uiSprite.frameHeight(3, 0), true);
    else
      uiSprite.draw(graphics, 3, time, gaugeX, gaugeY + uiSprite.frameHeight(3, 0), true);
  }

  private static void resetBursts()
  {
    // Copying burstStarts restarts the three bursts with their staggered delays, and the clock
    // reseeds which spawn points, colours and durations drawBursts picks.
    System.arraycopy(burstStarts, 0, burstTimers, 0, burstTimers.length);
    burstSeed = Math.abs((int)System.currentTimeMillis());
  }

  public final void tickBursts()
  {
    for (int i = 0; i < burstTimers.length; i++)
    {
      burstTimers[i] += 1;
      if (burstTimers[i] >= 15)
        burstTimers[i] = 15;
    }
    // A new round starts only when all three timers have reached 15, the last tick at which a
    // burst can still be drawn.
    if (burstTimers[0] == 15 && burstTimers[1] == 15 && burstTimers[2] == 15)
      resetBursts();
  }

  private static void drawDot(Graphics graphics, int centerX, int centerY, int color)
  {
    graphics.setColor(color);
    graphics.fillArc(centerX - 4, centerY - 4, 8, 8, 0, 360);
  }

  private void drawBursts(Graphics graphics)
  {
    // Five spawn points and six colours are chosen by rotating offsets. (burstSeed + i) % 6 sets
    // how many ticks the burst lasts.
    for (int i = 0; i < burstTimers.length; i++)
      drawBurst(graphics, spawnPoints[2 * ((burstSeed + i) % (spawnPoints.length / 2))], spawnPoints[2 * ((burstSeed + i) % (spawnPoints.length / 2)) + 1], palette[(burstSeed + i) % palette.length], burstTimers[i], (burstSeed + i) % 6);
  }

  // A dot rises for the first 9 ticks, then bursts outward.
  private void drawBurst(Graphics graphics, int baseX, int baseY, int color, int timer, int duration)
  {
    // A duration of 0 is raised to 1 so every burst gets at least one expanding frame; a timer of
    // 0 or less draws nothing.
    int ticks = duration < 1 ? 1 : duration;
    if (timer <= 9 && timer > 0)
    {
      // The dot starts 160 px below its point at timer 1 and rises 20 px per tick, reaching it at
      // timer 9.
      drawDot(graphics, baseX, baseY + (9 - timer) * 20, color);
    }
    else if (timer - 9 <= ticks && timer > 0)
      for (int j = 0; j * 2 < burstOffsets.length; j++)
        drawDot(graphics, baseX + burstOffsets[j * 2] * (timer - 9), baseY + burstOffsets[j * 2 + 1] * (timer - 9), color);
  }
}
