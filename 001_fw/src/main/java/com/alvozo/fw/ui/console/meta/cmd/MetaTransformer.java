/*
 * Moves command metadata between an Excel file and the database: -e loads the workbook into a map
 * and writes it to the database, while -i reads the database and writes the map to the workbook.
 * Either path initialises the framework and the database first; -f names the file, otherwise the
 * configured path is used.
 */
package com.alvozo.fw.ui.console.meta.cmd;

import com.alvozo.fw.arch.ArchConsole;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.meta.cmd.fullspec.CommandGenerator;

import java.util.HashMap;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;

public class MetaTransformer extends ArchConsole {

	public static void main(String[] args) throws Exception {
		
		setConsole("Command Meta Transformer","1.0");
						
		CommandLineParser parser = new BasicParser();
		
		Options options = new Options();
		options.addOption("h", "help", false, "Print this usage information");
		options.addOption("v", "version", false, "print version");
		options.addOption("i", "import", false, "Import Meta From Database");
		options.addOption("e", "export", false, "Export Meta To Database");
		options.addOption("f", "file", true, "Target Excel File at Import/Export" );
		
		CommandLine cmd = parser.parse( options, args);
		
		// An empty string means no -f was given and triggers the configured default path.
		String file = "";
		
		if (cmd.hasOption('h') || cmd.getOptions().length==0 ) {
			
			linefeed();
			
			HelpFormatter help = new HelpFormatter();
			
			help.setWidth(100);
			help.printHelp( options.toString(), getHeader(), options, getFooter() );
			
			return;
	 
		}else if( cmd.hasOption('v') ) {
			
			linefeed();
			
			debug(getVersion());
			
			return;
			
		}
		
		if( cmd.hasOption('f') ) {
			
			file = cmd.getOptionValue('f');
			
		} 
		
		HashMap map = null;
		
		// -e is checked first, so with both -e and -i only the write to the database runs; with
		// neither, help is printed.
		if(cmd.hasOption('e')) {
			
			initFramework();
			initDB();

			if(file.equals("")) {
				file = SystemInfo.getConfigPath("fw.meta.excel.usr.path");
			}
			
			// For -e the Excel file is the data source, read completely before anything is written
			// to the database.
			map = CommandGenerator.importFromXls(file);
			
			CommandGenerator.exportToDB(map);
		
		}else if( cmd.hasOption('i') ) {
			
			initFramework();
			initDB();
			
			if(file.equals("")) {
				file = SystemInfo.getConfigPath("fw.meta.excel.usr.path");
			}
			
			map = CommandGenerator.importFromDB();
			
			CommandGenerator.exportToXls(map, file); 
		
		}else {
			
			linefeed();
			
			HelpFormatter help = new HelpFormatter();
			
			help.setWidth(100);
			help.printHelp( options.toString(), getHeader(), options, getFooter() );
			
			return;
		}

	}

}
