package dravetro.example;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import dravetro.base.LDILogger;
import dravetro.guisw.InstructionCmdListHelper;
import dravetro.instr.BuildInstructions;
import dravetro.instr.InstructionCommand;
import dravetro.instr.MetaWorker;
import dravetro.ldraw.LDrawFiles;

/**
 * Does a caller's part: InstructionsExample MODEL.ldr OUT.odg [STEP] loads the model, collects its
 * metas, with STEP (the index MetaWorker gives it, 0 before the first "0 STEP") edits that step's
 * commands, then writes the instructions.
 */
public class InstructionsExample {
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: InstructionsExample MODEL.ldr OUT.odg [STEP]");
			System.exit(2);
		}
		LDILogger logger = msg -> System.err.println(msg);
		LDrawFiles files = new LDrawFiles(new File(args[0]));
		MetaWorker metas = new MetaWorker(logger);
		metas.rebuildMetas(files.model);
		if (args.length > 2) {
			ArrayList<InstructionCommand> cmds = metas.commandMetas.get(Integer.parseInt(args[2]));
			CountDownLatch closed = new CountDownLatch(1);
			SwingUtilities.invokeAndWait(() -> {
				InstructionCmdListHelper dlg = new InstructionCmdListHelper(null, "Commands of step " + args[2], cmds);
				dlg.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosed(WindowEvent e) {
						closed.countDown();
					}
				});
				dlg.setVisible(true);
			});
			closed.await();
		}
		new BuildInstructions(files, metas, logger).write(new File(args[1]));
		System.exit(0);
	}
}
