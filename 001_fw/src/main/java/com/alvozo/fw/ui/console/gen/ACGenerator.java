/*
 * Command-line entry that parses options and, when -g is given, initialises the framework and
 * generates AC sources from the Excel file at the configured path, using an optional template and
 * a business type that defaults to TM.
 */
package com.alvozo.fw.ui.console.gen;

import com.alvozo.fw.arch.ArchConsole;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.gen.ACGen;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;

public class ACGenerator extends ArchConsole {

	public static void main(String[] args) throws Exception {
		
		setConsole("AC Source Generator","1.0");
						
		CommandLineParser parser = new BasicParser();
		
		Options options = new Options();
		options.addOption("h", "help", false, "사용정보 표시");
		options.addOption("v", "version", false, "버전 표시");
		options.addOption("t", "template", true,"사용할 대상 템플릿 파일 지정[생략가능]");
		options.addOption("b", "biz", true,"업무유형을 관리하는 FMB명을 기술[생략시 TM]");
		options.addOption("g", "gen", false, "소스생성 수행");
		
		CommandLine cmd = parser.parse( options, args);
		
		String biz = "TM";
		
		// Help wins over everything and is also shown when no option is given; -b is only read
		// when neither -h nor -v is present.
		if (cmd.hasOption('h') || cmd.getOptions().length==0 ) {
			
			linefeed();
			
			HelpFormatter help = new HelpFormatter();
			
			help.setWidth(100);
			help.printHelp( options.toString(), getHeader(), options, getFooter() );
			
			return;
	 
		} else if( cmd.hasOption('v') ) {
			
			linefeed();
			
			debug(getVersion());		

			return;
			
		}else if( cmd.hasOption('b')) {
			
			biz = cmd.getOptionValue('b');
			
		}
				
		String template = null;

		if (cmd.hasOption('t') ) {
			
			template = cmd.getOptionValue('t');
		} 
		
		// Without -g, options such as -t or -b on their own just print help.
		if(cmd.hasOption('g')) {
			
			// initFramework runs before the configured Excel path is read.
			initFramework();

			String xlsPath = SystemInfo.getConfigPath("fw.meta.excel.usr.path");
			
			ACGen gen = new ACGen();
			
			gen.generate(xlsPath, template, biz );
			
			return;
				
		}else {
			
			linefeed();
			
			HelpFormatter help = new HelpFormatter();
			
			help.setWidth(100);
			help.printHelp( options.toString(), getHeader(), options, getFooter() );
			return;
		}

	}

}
