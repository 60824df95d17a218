/*
 * Gathers !DRAVETRO meta lines while walking a part. rebuildMetas resets the three collections,
 * opens the first step slot and starts the walk. Every step line opens a new slot, so index n of
 * steppedMetas and commandMetas holds the settings and commands after the n-th step line. INSTR
 * lines fill the current step's settings, INSTRCMD lines add checked commands to it, and INSTRSC
 * lines store settings under a named scope.
 */
package dravetro.instr;

import java.util.ArrayList;
import java.util.HashMap;

import dravetro.base.LDILogger;
import dravetro.base.LDIWorker;
import dravetro.ldraw.LDrawLineParMeta;
import dravetro.ldraw.LDrawLinePartRef;
import dravetro.ldraw.LDrawLineStep;
import dravetro.ldraw.LDrawMatrix;
import dravetro.ldraw.LDrawPart;

/**
 * Collects !DRAVETRO meta lines: settings and commands per step, and settings per named scope.
 */
public class MetaWorker extends LDIWorker {
	public ArrayList<HashMap<String,Object>> steppedMetas;
	public HashMap<String,HashMap<String,Object>> scopedMetas;
	public ArrayList<ArrayList<InstructionCommand>> commandMetas;
	private HashMap<String,Object> curMetas;
	private ArrayList<InstructionCommand> curCmds;
	private LDILogger logger;
	
	public MetaWorker(LDILogger ilogger) {
		logger=ilogger;
	}
	
	public void rebuildMetas(LDrawPart startPart) {
		steppedMetas=new ArrayList<HashMap<String,Object>>();
		scopedMetas=new HashMap<String,HashMap<String,Object>>();
		commandMetas=new ArrayList<ArrayList<InstructionCommand>>();
		// The slot is opened before the walk so that meta lines before any step line land at index
		// 0.
		nextStep();
		work(startPart,LDrawMatrix.ID,16);
	}
	
	private void nextStep() {
		// Both lists grow together, and curMetas and curCmds point at the newest slot for the meta
		// lines that follow.
		steppedMetas.add(curMetas=new HashMap<String,Object>());
		commandMetas.add(curCmds=new ArrayList<InstructionCommand>());
	}
	
	@Override
	public void handleStep(LDrawLineStep step) {
		nextStep(); //reset current metas
	}
	
	@Override
	public LDrawPart handlePartRef(LDrawLinePartRef ref, String partName, int colId, int pcol) {
		return null;
	}
	
	@Override
	public void handleParMeta(LDrawLineParMeta meta) {
		// Lines of other meta systems and lines without a type are ignored, as are unlisted types
		// below.
		if (meta.system==null || meta.type==null || !meta.system.equals("!DRAVETRO")) return;
		switch (meta.type) {
			case "INSTR":
				for (String key:meta.options.keySet()) {
					// Within a step the first value of a key wins; repeats on later lines are
					// logged and dropped.
					if (curMetas.containsKey(key)) {
						logger.log("skipped key \""+key+"\": duplicate key");
						continue;
					}
					try {
						Object res=InstructionSettings.evalMeta(key, meta.options.get(key));
						curMetas.put(key, res);
					}
					catch(NumberFormatException e) {
						logger.log("skipped key \""+key+"\": "+e.getMessage());
					}
				}
				break;
			case "INSTRSC":
				if (!meta.options.containsKey("scope")) {
					logger.log("scope-line does not contain scope key");
					break;
				}
				// Scope names are lowercased, so Main and main share an entry, and a later line
				// for the same scope replaces its whole map.
				String scope=meta.options.get("scope").toLowerCase();
				HashMap<String,Object> options=new HashMap<String,Object>();
				for (String key:meta.options.keySet()) {
					if (key.equals("scope")) continue;
					if (options.containsKey(key)) {
						logger.log("skipped key \""+key+"\": duplicate key");
						continue;
					}
					try {
						Object res=InstructionSettings.evalMeta(key, meta.options.get(key));
						options.put(key, res);
					}
					catch(NumberFormatException e) {
						logger.log("skipped key \""+key+"\": "+e.getMessage());
					}
				}
				scopedMetas.put(scope, options);
				break;
			case "INSTRCMD":
				if (!meta.options.containsKey("cmd")) {
					logger.log("command-line does not contain cmd key");
					break;
				}
				try {
					// Commands that fail InstructionCommand.check are logged and not added.
					curCmds.add(InstructionCommand.check(meta.options));
				}
				catch(InstructionMetaException e) {
					logger.log("skipped command: "+e.getMessage());
				}
				break;
		}
	}
}
