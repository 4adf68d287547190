/*
 * Samples the pointer position on a background thread and handles clicks on a row of buttons along
 * the top of the screen. The run loop appends the current pointer coordinates to two parallel
 * 500-entry arrays about every 50 ms, holding a lock for each write. handleMenuClick is called
 * separately and does not touch the sample buffers. It checks the pointer against four button
 * groups, then a box at the right-hand end, then a fallback entry, and stops at the first match.
 */
import java.awt.Canvas;

public class InputSampler implements Runnable
{
	/**
	 * Parallel with ys: entry i of each array holds one sample, and only the first count entries
	 * have been written.
	 */
	int[] xs;
	/**
	 * Guards xs, ys and count together, so a sample's coordinates and the counter that covers them
	 * are updated as one step.
	 */
	Object lock;
	int count;
	/**
	 * Checked once per pass of run, so clearing it ends the loop after at most one more sleep.
	 */
	boolean running;
	int[] ys;
	public static Canvas mainCanvas;
	static Widget2 sceneState;

	InputSampler()
	{
		running = true;
		this.lock = new Object();
		this.count = 0;
		// Capacity 500 must match the bound tested in run, or stores would overrun the arrays.
		this.xs = new int[500];
		this.ys = new int[500];
	}

	static void handleMenuClick(GameShell decoder, int dummy)
	{
		// Acts on button state 1, or on state 4 only when no drag is in progress; any other state
		// does nothing.
		if ((MouseState.buttonState * -1857991969) == 1 || !GameCanvas.mouseDragging && (MouseState.buttonState * -1857991969) == 4)
		{
			// Each group at x has a narrow box x..x+14 and a wide box x+15..x+80, both in rows
			// 4..18. For example, a pointer at (300, 10) misses 280..294, lands in 295..360 and
			// calls insertSorted(0, 1, …).
			int x1 = 280;
			if ((MouseState.mouseX * 762972095) >= x1 && (MouseState.mouseX * 762972095) <= x1 + 14 && (MouseState.mouseY * -1833824585) >= 4 && (MouseState.mouseY * -1833824585) <= 18)
			{
				ScriptVarEvaluator.insertSorted(0, 0, (short) - 24287);
				return;
			}
			if ((MouseState.mouseX * 762972095) >= x1 + 15 && (MouseState.mouseX * 762972095) <= 80 + x1 && (MouseState.mouseY * -1833824585) >= 4 && (MouseState.mouseY * -1833824585) <= 18)
			{
				ScriptVarEvaluator.insertSorted(0, 1, (short) - 12967);
				return;
			}
			int x2 = 390;
			if ((MouseState.mouseX * 762972095) >= x2 && (MouseState.mouseX * 762972095) <= x2 + 14 && (MouseState.mouseY * -1833824585) >= 4 && (MouseState.mouseY * -1833824585) <= 18)
			{
				ScriptVarEvaluator.insertSorted(1, 0, (short) - 3345);
				return;
			}
			if ((MouseState.mouseX * 762972095) >= 15 + x2 && (MouseState.mouseX * 762972095) <= 80 + x2 && (MouseState.mouseY * -1833824585) >= 4 && (MouseState.mouseY * -1833824585) <= 18)
			{
				ScriptVarEvaluator.insertSorted(1, 1, (short) - 20721);
				return;
			}
			int x3 = 500;
			if ((MouseState.mouseX * 762972095) >= x3 && (MouseState.mouseX * 762972095) <= 14 + x3 && (MouseState.mouseY * -1833824585) >= 4 && (MouseState.mouseY * -1833824585) <= 18)
			{
				ScriptVarEvaluator.insertSorted(2, 0, (short) - 25759);
				return;
			}
			if ((MouseState.mouseX * 762972095) >= 15 + x3 && (MouseState.mouseX * 762972095) <= x3 + 80 && (MouseState.mouseY * -1833824585) >= 4 && (MouseState.mouseY * -1833824585) <= 18)
			{
				ScriptVarEvaluator.insertSorted(2, 1, (short) - 976);
				return;
			}
			int x4 = 610;
			if ((MouseState.mouseX * 762972095) >= x4 && (MouseState.mouseX * 762972095) <= 14 + x4 && (MouseState.mouseY * -1833824585) >= 4 && (MouseState.mouseY * -1833824585) <= 18)
			{
				ScriptVarEvaluator.insertSorted(3, 0, (short) - 24884);
				return;
			}
			if ((MouseState.mouseX * 762972095) >= x4 + 15 && (MouseState.mouseX * 762972095) <= 80 + x4 && (MouseState.mouseY * -1833824585) >= 4 && (MouseState.mouseY * -1833824585) <= 18)
			{
				ScriptVarEvaluator.insertSorted(3, 1, (short) - 6737);
				return;
			}
			// A box at 708..758, rows 4..20, clears gameReady and redraws the title screen at
			// centre 382.
			if ((MouseState.mouseX * 762972095) >= 708 && (MouseState.mouseY * -1833824585) >= 4 && (MouseState.mouseX * 762972095) <= 758 && (MouseState.mouseY * -1833824585) <= 20)
			{
				GameLoader.gameReady = false;
				ClientActions.pool.draw(0, 0);
				GameLoader.mainCanvas.draw(382, 0);
				Utf8StringDecoder.titleImage.drawAt(382 - Utf8StringDecoder.titleImage.width / 2, 18);
				return;
			}
			// Reached only when no box matched, so any qualifying click elsewhere applies the
			// selected hooks entry unless the index is -1.
			if ((GameLoader.seedValue * 653050879) != - 1)
			{
				SceneTileRenderer.applyLoginReply(ScriptVarEvaluator.hooks[GameLoader.seedValue * 653050879], 502622132);
				GameLoader.gameReady = false;
				ClientActions.pool.draw(0, 0);
				GameLoader.mainCanvas.draw(382, 0);
				Utf8StringDecoder.titleImage.drawAt(382 - Utf8StringDecoder.titleImage.width / 2, 18);
				return;
			}
		}
	}

	@Override
	public void run()
	{
		while (this.running)
		{
			synchronized (this.lock)
			{
				// Once 500 samples are stored, later samples are dropped while the count stays at
				// capacity.
				if ((this.count * 889428857) < 500)
				{
					this.xs[this.count * 889428857] = 1274013113 * MouseState.currentX;
					this.ys[this.count * 889428857] = MouseState.currentY * -255705813;
					this.count += 202956489;
				}
			}

			// At 50 ms per pass, a full buffer spans about 25 seconds of pointer movement.
			SceneData.sleep(50L);
		}

	}
	static final int MENU_TOP = 87;

}
