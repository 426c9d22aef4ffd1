/*
 * Parses command.xml into CommandRepository on first need and caches the list. It serves commands
 * by id as copies, sorted by CommandComparator. Each lookup list is also pushed to
 * CommandActivity.showCommands. clearCmds empties the cache, so the next lookup parses again.
 */
package com.example.Command;

import android.content.Context;
import android.content.res.Resources;

import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.Command.bean.Command;
import com.example.Command.bean.CommandComparator;
import com.example.Command.entity.JsonTreeByUserType;
import com.example.Command.parser.CommandParser;
import com.example.Command.repository.CommandRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommandEnum extends BaseCommand {

  private Resources resources;
  Context context;
  CommandActivity commandView;
  private String url;

  public CommandEnum(Resources res, Context context, CommandActivity commandView, String url) {
    super(context);
    this.context = context;
    this.resources = res;
    this.commandView = commandView;
    this.url = url;
  }

  /**
   * An empty list means not loaded yet. After parsing, it is replaced by the repository's list.
   */
  List<Command> commands = new ArrayList<Command>();

  /**
   * Scans the cache linearly and returns a field-by-field copy, so callers cannot change cached
   * entries. Returns null when no id matches.
   */
  private Command getCommandById(int id) {
    loadCommands(context);
    Command cmd = null;
    try {
      for (Command command : commands) {
        if (command.getId() == id) {
          cmd = new Command();
          cmd.setId(command.getId());
          cmd.setName(command.getName());
          cmd.setIcon(command.getIcon());
          cmd.setType(command.getType());
          cmd.setParentId(command.getParentId());
          cmd.setSort(command.getSort());
          cmd.setRemark(command.getRemark());
          return cmd;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cmd;
  }
  /**
   * 加载命令
   *
   * @param context
   */
  private void loadCommands(Context context) {
    try {
      // Parses only while the cache is empty. If parsing yields nothing, every lookup parses
      // again.
      if (this.commands.size() <= 0) {
        CommandParser commandParser = new CommandParser();
        commandParser.parse(resources, context, getInputStream());
        CommandRepository commandRepository = CommandRepository.getInstance();
        this.commands = commandRepository.getCommands();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void clearCmds() {
    this.commands.clear();
  }

  public List<Command> commandAll() {
    loadCommands(context);

    // Sorts the cached list in place, so the order persists for later lookups.
    Collections.sort(commands, new CommandComparator());

    commandView.showCommands(commands);
    return commands;
  }

  public <T> List<Command> getCommands(List<T> ids, String id) {
    List<Command> commands0 = new ArrayList<>();
    commands0.clear();
    for (T t : ids) {
      try {
        // Entries that are not JsonTreeByUserType throw here, and the catch skips them.
        int scid = ((JsonTreeByUserType) t).getId();
        // Id 68 is kept only when id is "1" or "2". For example, id "3" drops command 68, while
        // every other id is looked up.
        if (scid == 68 && (!id.equals("2") && !id.equals("1"))) {
          continue;
        }
        System.out.println(scid);
        Command command = getCommandById(scid);
        if (command != null) {
          commands0.add(command);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    Collections.sort(commands0, new CommandComparator());
    commandView.showCommands(commands0);
    LogUtil.d("Command", commands0.toString());
    return commands0;
  }

  /**
   * Same as getCommands but takes plain ids and applies no special rule for 68. Unknown ids are
   * dropped.
   */
  public List<Command> getCommandsFromIntId(List<Integer> ids) {
    List<Command> commands0 = new ArrayList<>();
    for (int scid : ids) {
      try {
        Command command = getCommandById(scid);
        if (command != null) {
          commands0.add(command);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    Collections.sort(commands0, new CommandComparator());
    commandView.showCommands(commands0);
    return commands0;
  }

}
